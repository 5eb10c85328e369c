/*
 * Holds seven float values, each read and written through a getter and setter that store it
 * unchanged with no checks; a new instance starts with every value at 0.0f.
 */
package com.nd.cosbox.business.model;

public class RadarDataModel {
    /**
     * No relation among the seven values is enforced, so any float, including a negative or NaN,
     * is kept as given.
     */
    private float MVP,PD,PJ,YL,XS,PY,FH;

    public float getMVP() {
        return MVP;
    }

    public void setMVP(float MVP) {
        this.MVP = MVP;
    }

    public float getPD() {
        return PD;
    }

    public void setPD(float PD) {
        this.PD = PD;
    }

    public float getPJ() {
        return PJ;
    }

    public void setPJ(float PJ) {
        this.PJ = PJ;
    }

    public float getYL() {
        return YL;
    }

    public void setYL(float YL) {
        this.YL = YL;
    }

    public float getXS() {
        return XS;
    }

    public void setXS(float XS) {
        this.XS = XS;
    }

    public float getPY() {
        return PY;
    }

    public void setPY(float PY) {
        this.PY = PY;
    }

    public float getFH() {
        return FH;
    }

    public void setFH(float FH) {
        this.FH = FH;
    }
}
