/*
 * Holds nearby internet cafés returned by the server, exposing them through the base getList so
 * shared list code can show them. Each PlacesBean carries the address, phone, location, level,
 * logo, fee range and its unprofessional games. getBetweenPrice turns the two fee strings into one
 * label. PlacesBean and LogoBean are Serializable, so a place can travel in an Intent or Bundle.
 */
package com.nd.cosbox.business.model;

import com.nd.cosbox.business.graph.model.UnproGame;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/*
  附近的网吧
 */
public class NearbyNetModel extends ServerStatus {
    private ArrayList<PlacesBean> places;

    @Override
    public ArrayList getList() {
        // Overrides the base list accessor so shared paging code receives the café list.
        return places;
    }

    /*
      网吧
     */
    public static class PlacesBean implements Serializable {
        private String name;
        private String address;
        private String phone;
        /**
         * Coordinates as a list of doubles; their order within the list is whatever the server
         * sends.
         */
        private List<Double> location;
        private int level;
        private LogoBean logo;
        private String minFee;
        private String maxFee;
        private List<UnproGame> unprofessionalGame;

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }

        public String getPhone() {
            return phone;
        }

        public List<Double> getLocation() {
            return location;
        }

        public LogoBean getLogo() {
            return logo;
        }

        public List<UnproGame> getUnprofessionalGame() {
            return unprofessionalGame;
        }

        public String getStrLevel() {
            // Turns the int level into text for display, so 3 becomes "3".
            return String.valueOf(level);
        }

        /**
         * 价格区间，如"5-8"，最低最高相同时只显示一个，都没有时为""
         */
        public String getBetweenPrice() {
            // An empty minimum falls back to the maximum, so (null, "8") gives "8". With no
            // maximum either it gives "", and (null, "") also gives "".
            if (minFee == null || minFee.equals("")) {
                return maxFee == null ? "" : maxFee;
            }
            // A missing or equal maximum shows only the minimum, so ("5", "") and ("5", "5") both
            // give "5".
            if (maxFee == null || maxFee.equals("") || maxFee.equals(minFee)) {
                return minFee;
            }
            // Two different values are joined with a hyphen, so ("5", "8") gives "5-8".
            return minFee + "-" + maxFee;
        }

        /*
          网吧的图片
         */
        public static class LogoBean implements Serializable {
            private String url;

            public String getUrl() {
                return url;
            }
        }
    }
}
