/*
 * Wraps a gift result in the nested SendZhGift, which carries a soulGold amount.
 */
package com.nd.cosbox.business.graph.model;

public class SendGift {
    public SendZhGift sendZhGift;

    /**
     * A non-static inner class, so each instance is tied to an enclosing SendGift.
     */
    public class SendZhGift extends GraphQlModel{
        private int soulGold;

        public int getSoulGold() {
            return soulGold;
        }

        public void setSoulGold(int soulGold) {
            this.soulGold = soulGold;
        }
    }
}
