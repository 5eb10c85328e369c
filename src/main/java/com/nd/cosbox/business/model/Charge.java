/*
 * Describes a top-up option as a display price and a diamond amount, both kept as ready-to-show
 * text.
 */
package com.nd.cosbox.business.model;

/*
  充值档位：价格和可得的钻石数（显示用的文字）
 */
public class Charge {
    private String price;
    private String diament;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDiament() {
        return diament;
    }

    public void setDiament(String diament) {
        this.diament = diament;
    }
}
