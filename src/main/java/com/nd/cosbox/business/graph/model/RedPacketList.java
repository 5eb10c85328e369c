/*
 * Holds three separate red packet results: a general one, a sent one and a received one.
 */
package com.nd.cosbox.business.graph.model;

public class RedPacketList extends GraphQlModel{
    RedPacket redPacket;
    /**
     * These two fields are capitalized, so they differ from the setter parameters, and the setters
     * can assign them without this.
     */
    RedPacket SendRedPacket;
    RedPacket ReceiveRedPacket;

    public RedPacket getRedPacket()
    {
        return redPacket;
    }
    public void setRedPacket(RedPacket redPacket)
    {
        this.redPacket=redPacket;
    }
    public RedPacket getSendRedPacket()
    {
        return SendRedPacket;
    }
    public void setSendRedPacket(RedPacket sendRedPacket)
    {
        SendRedPacket=sendRedPacket;
    }
    public RedPacket getReceiveRedPacket()
    {
        return ReceiveRedPacket;
    }
    public void setReceiveRedPacket(RedPacket receiveRedPacket)
    {
        ReceiveRedPacket=receiveRedPacket;
    }
}
