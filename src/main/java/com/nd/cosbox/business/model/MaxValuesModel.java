/*
 * Holds seven integer maximum values, each with a plain getter and setter and no range checks.
 * Each value is 0 until it is set.
 */
package com.nd.cosbox.business.model;

public class MaxValuesModel
{
    /**
     * The fields are independent: no setter reads another field or compares against the old value,
     * so a smaller number simply replaces a larger one.
     */
    private int MaxMVP;
    private int MaxPD;
    private int MaxPJ;
    private int MaxYL;
    private int MaxXs;
    private int MaxPY;
    private int MaxFH;

    
    public int getMaxMVP()
    {
        return MaxMVP;
    }

    
    public void setMaxMVP(int maxMVP)
    {
        MaxMVP = maxMVP;
    }

    
    public int getMaxPD()
    {
        return MaxPD;
    }

    
    public void setMaxPD(int maxPD)
    {
        MaxPD = maxPD;
    }

    
    public int getMaxPJ()
    {
        return MaxPJ;
    }

    
    public void setMaxPJ(int maxPJ)
    {
        MaxPJ = maxPJ;
    }

    
    public int getMaxYL()
    {
        return MaxYL;
    }

    
    public void setMaxYL(int maxYL)
    {
        MaxYL = maxYL;
    }

    
    public int getMaxXs()
    {
        return MaxXs;
    }

    
    public void setMaxXs(int maxXs)
    {
        MaxXs = maxXs;
    }

    
    public int getMaxPY()
    {
        return MaxPY;
    }

    
    public void setMaxPY(int maxPY)
    {
        MaxPY = maxPY;
    }

    
    public int getMaxFH()
    {
        return MaxFH;
    }

    
    public void setMaxFH(int maxFH)
    {
        MaxFH = maxFH;
    }

}
