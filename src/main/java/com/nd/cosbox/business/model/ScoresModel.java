/*
 * Holds one game mode's summary statistics and moves them between Android components as a
 * Parcelable. The first five values are long and the other eleven are int. writeToParcel and the
 * Parcel constructor both handle them in declaration order, longs first, so the two methods must
 * change together. Every getter and setter passes its value through unchanged.
 */
package com.nd.cosbox.business.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ScoresModel implements Parcelable {
    private long GameMode;        //游戏模式;
    private long TotalGames;    //总场次;
    private long WonGames;        //胜利场数;
    private long Score;        //积分;
    private long MaxScore;        //最高积分;
    private int SAA;          //总助攻数;
    private int KEA;           //上兵/中立击杀数;
    private int KSA;           //总击杀数;
    private int MVP;          //Mvp次数;
    private int KHA;          //总击杀英雄数;
    private int PD;    //PD	int	总肉山挑战低得分
    private int PJ;    //PJ	int	总伤害输出得分
    private int YL;    //YL	int	总治疗得分
    private int XS;    //XS	int	总助攻总得分
    private int PY;    //PY	int	总游走得分
    private int FH;    //FH	int	总发育得分


    /**
     * This is the only declared constructor, and it is protected, so instances come from CREATOR
     * or from code in this package or a subclass.
     */
    protected ScoresModel(Parcel in) {
        // The five readLong calls come first because writeToParcel writes the five long fields
        // before any int.
        GameMode = in.readLong();
        TotalGames = in.readLong();
        WonGames = in.readLong();
        Score = in.readLong();
        MaxScore = in.readLong();
        // The eleven int fields follow in the order writeInt emits them; reading one out of place
        // or with the wrong width misaligns every later value.
        SAA = in.readInt();
        KEA = in.readInt();
        KSA = in.readInt();
        MVP = in.readInt();
        KHA = in.readInt();
        PD = in.readInt();
        PJ = in.readInt();
        YL = in.readInt();
        XS = in.readInt();
        PY = in.readInt();
        FH = in.readInt();

    }

    public long getGameMode() {
        return GameMode;
    }

    public void setGameMode(long gameMode) {
        GameMode = gameMode;
    }

    public long getTotalGames() {
        return TotalGames;
    }

    public void setTotalGames(long totalGames) {
        TotalGames = totalGames;
    }

    public long getWonGames() {
        return WonGames;
    }

    public void setWonGames(long wonGames) {
        WonGames = wonGames;
    }

    public long getScore() {
        return Score;
    }

    public void setScore(long score) {
        Score = score;
    }

    public long getMaxScore() {
        return MaxScore;
    }

    /**
     * Accepts an int and widens it into the long field, so a value outside the int range can be
     * stored only through the Parcel constructor.
     */
    public void setMaxScore(int maxScore) {
        MaxScore = maxScore;
    }

    public int getSAA() {
        return SAA;
    }

    public void setSAA(int SAA) {
        this.SAA = SAA;
    }

    public int getKEA() {
        return KEA;
    }

    public void setKEA(int KEA) {
        this.KEA = KEA;
    }

    public int getKSA() {
        return KSA;
    }

    public void setKSA(int KSA) {
        this.KSA = KSA;
    }

    public int getMVP() {
        return MVP;
    }

    public void setMVP(int MVP) {
        this.MVP = MVP;
    }

    public int getKHA() {
        return KHA;
    }

    public void setKHA(int KHA) {
        this.KHA = KHA;
    }

    public int getPD() {
        return PD;
    }

    public void setPD(int PD) {
        this.PD = PD;
    }

    public int getPJ() {
        return PJ;
    }

    public void setPJ(int PJ) {
        this.PJ = PJ;
    }

    public int getYL() {
        return YL;
    }

    public void setYL(int YL) {
        this.YL = YL;
    }

    public int getXS() {
        return XS;
    }

    public void setXS(int XS) {
        this.XS = XS;
    }

    public int getPY() {
        return PY;
    }

    public void setPY(int PY) {
        this.PY = PY;
    }

    public int getFH() {
        return FH;
    }

    public void setFH(int FH) {
        this.FH = FH;
    }

    /**
     * Android uses this to rebuild an instance from a Parcel through the Parcel constructor, or to
     * make an empty array of the given size.
     */
    public static final Creator<ScoresModel> CREATOR = new Creator<ScoresModel>() {
        @Override
        public ScoresModel createFromParcel(Parcel in) {
            return new ScoresModel(in);
        }

        @Override
        public ScoresModel[] newArray(int size) {
            return new ScoresModel[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Longs go through writeLong and ints through writeInt; changing a field's type here
        // without changing its matching read corrupts every field after it.
        dest.writeLong(GameMode);
        dest.writeLong(TotalGames);
        dest.writeLong(WonGames);
        dest.writeLong(Score);
        dest.writeLong(MaxScore);
        dest.writeInt(SAA);
        dest.writeInt(KEA);
        dest.writeInt(KSA);
        dest.writeInt(MVP);
        dest.writeInt(KHA);
        dest.writeInt(PD);
        dest.writeInt(PJ);
        dest.writeInt(YL);
        dest.writeInt(XS);
        dest.writeInt(PY);
        dest.writeInt(FH);
    }
}
