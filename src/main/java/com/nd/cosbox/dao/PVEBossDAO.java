/*
 * Declares a lookup from an integer PVE map code to that map's boss models.
 */
package com.nd.cosbox.dao;

import com.nd.cosbox.model.PVEBossModel;

import java.util.List;

public class PVEBossDAO {
    public List<PVEBossModel> getBossOfPVEMap(int code){
        return null;
    }
}
