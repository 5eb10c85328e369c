/*
 * Holds the figures of one match history record and derives display values from them. Fields are
 * filled through setters or rebuilt from a Parcel, and several methods read them back.
 * getZhuangBeis and getHeros drop slots that are 0 or less, getSKValue and getSMValue turn counts
 * into localized text, and getDetailMap gathers counters into string pairs. Some getters share
 * storage: Score feeds two getters, EQ1 to EQ3 double as the hero slots, and EQ5 feeds
 * getGeRenRongYu. The Parcel constructor and writeToParcel must keep one identical field order.
 */
package com.nd.cosbox.business.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryModel implements Parcelable
{
	/**
	 * id
	 */
	private int Id;
	/**
	 * 用户id
	 */
	private long UserId;
	/**
	 * 玩家所用英雄 
	 */
	private int HeroType;
	/**
	 * 结果
	 */
	private int Result;
	/**
	 * 平台金币
	 */
	private int PlatGold;
	/**
	 * 游戏金币
	 */
	private int GameGold;
	/**
	 * 荣誉点
	 */
	private int Score;
	/**
	 * 经验
	 */
	private int Exp;
	/**
	 * 装备编号1
	 */
	private long EQ1;
	/**
	 * 装备编号2
	 */
	private long EQ2;
	/**
	 * 装备编号3
	 */
	private long EQ3;
	/**
	 * 装备编号4
	 */
	private long EQ4;
	/**
	 * 装备编号5
	 */
	private long EQ5;
	/**
	 * 装备编号6
	 */
	private long EQ6;
	/**
	 * 装备编号7
	 */
	private long EQ7;
	/**
	 * 装备编号8
	 */
	private long EQ8;
	/**
	 * 装备编号9
	 */
	private long EQ9;
	/**
	 * KHA through KNA have no logic in this class beyond being copied into getDetailMap under
	 * their own keys, and KBA is also written under ZLZYD.
	 */
	private int KHA;
	private int SAA;
	private int KEA;
	private int KSA;
	private int KBA;
	private int KNA;

	/**
	 * 连续击杀
	 */
	private int SK;
	/**
	 * 多杀
	 */
	private int SM;
	/**
	 * OPD, SD and DA are likewise published by getDetailMap as decimal strings.
	 */
	private int OPD;
	private int SD;
	private int DA;
	
	/**
	 * 地图
	 */
	private int Map;
	/**
	 * HeroMode is a long while GameMode is an int, and each is parceled with the matching read and
	 * write call, so changing a type means changing both calls.
	 */
	private long HeroMode;
	private int EvaluateState;
	/**
	 * 游戏模式
	 */
	private int GameMode;
	
	/**
	 * 游戏时间
	 */
	private long GameTime;
	/**
	 * 结束时间
	 */
	private long EndTime;
	
	public int getHeroType()
	{
		return HeroType;
	}

	public void setHeroType (int heroType)
	{
		this.HeroType = heroType;
	}

	public int getId()
	{
		return Id;
	}

	public void setId(int id)
	{
		Id = id;
	}

	public long getUserId()
	{
		return UserId;
	}

	public void setUserId(long userId)
	{
		UserId = userId;
	}

	public int getResult() {
		return Result;
	}

	public void setResult(int result) {
		Result = result;
	}

	public int getPlatGold() {
		return PlatGold;
	}

	public void setPlatGold(int platGold) {
		PlatGold = platGold;
	}

	public int getGameGold() {
		return GameGold;
	}

	public void setGameGold(int gameGold) {
		GameGold = gameGold;
	}

	public int getScore() {
		return Score;
	}

	public void setScore(int score) {
		Score = score;
	}

	public int getExp() {
		return Exp;
	}

	public void setExp(int exp) {
		Exp = exp;
	}

	public long getEQ1()
	{
		return EQ1;
	}

	
	public void setEQ1(long EQ1)
	{
		this.EQ1 = EQ1;
	}

	
	public long getEQ2()
	{
		return EQ2;
	}

	
	public void setEQ2(long EQ2)
	{
		this.EQ2 = EQ2;
	}

	
	public long getEQ3()
	{
		return EQ3;
	}

	
	public void setEQ3(long EQ3)
	{
		this.EQ3 = EQ3;
	}

	
	public long getEQ4()
	{
		return EQ4;
	}

	
	public void setEQ4(long EQ4)
	{
		this.EQ4 = EQ4;
	}

	
	public long getEQ5()
	{
		return EQ5;
	}

	
	public void setEQ5(long EQ5)
	{
		this.EQ5 = EQ5;
	}

	
	public long getEQ6()
	{
		return EQ6;
	}

	
	public void setEQ6(long EQ6)
	{
		this.EQ6 = EQ6;
	}

	
	public long getEQ7()
	{
		return EQ7;
	}

	
	public void setEQ7(long EQ7)
	{
		this.EQ7 = EQ7;
	}

	
	public long getEQ8()
	{
		return EQ8;
	}

	
	public void setEQ8(long EQ8)
	{
		this.EQ8 = EQ8;
	}

	
	public long getEQ9() {
		return EQ9;
	}

	
	public void setEQ9(long EQ9) {
		this.EQ9 = EQ9;
	}

	/*
	 * 获取装备列表
	 */
	public List getZhuangBeis() {

		// Scans EQ1 to EQ9 and keeps only positive ids, so list positions do not match slot
		// numbers: EQ1=0, EQ2=105, EQ3=-1, EQ4=7 gives [105, 7]. Each call builds a new list, and
		// with every slot empty it returns an empty list, not null.
		List<Long> zhuangBeis = new ArrayList<Long>();
		if (getEQ1() > 0)
			zhuangBeis.add(getEQ1());
		if (getEQ2() > 0)
			zhuangBeis.add(getEQ2());
		if (getEQ3() > 0)
			zhuangBeis.add(getEQ3());
		if (getEQ4() > 0)
			zhuangBeis.add(getEQ4());
		if (getEQ5() > 0)
			zhuangBeis.add(getEQ5());
		if (getEQ6() > 0)
			zhuangBeis.add(getEQ6());
		if (getEQ7() > 0)
			zhuangBeis.add(getEQ7());
		if (getEQ8() > 0)
			zhuangBeis.add(getEQ8());
		if (getEQ9() > 0)
			zhuangBeis.add(getEQ9());

		return zhuangBeis;
	}

	public int getKHA()
	{
		return KHA;
	}

	
	public void setKHA(int kHA)
	{
		KHA = kHA;
	}

	
	public int getSAA()
	{
		return SAA;
	}

	
	public void setSAA(int sAA)
	{
		SAA = sAA;
	}

	
	public int getKEA()
	{
		return KEA;
	}

	
	public void setKEA(int kEA)
	{
		KEA = kEA;
	}

	
	public int getKSA()
	{
		return KSA;
	}

	
	public void setKSA(int kSA)
	{
		KSA = kSA;
	}

	
	public int getKBA()
	{
		return KBA;
	}

	
	public void setKBA(int kBA)
	{
		KBA = kBA;
	}

	
	public int getKNA()
	{
		return KNA;
	}

	
	public void setKNA(int kNA)
	{
		KNA = kNA;
	}

	
	public int getSK()
	{
		return SK;
	}

	public String getSKValue()
	{
		String SKValue;

		// Values 3 to 9 pick a fixed string resolved through CosApp.mCtx; anything else falls back
		// to the plain number, so 2 gives "2" and -1 gives "-1".
		switch (getSK())
		{
			case 3:
				SKValue = CosApp.mCtx.getString(R.string.kill_3);
				break;
			case 4:
				SKValue = CosApp.mCtx.getString(R.string.kill_4);
				break;
			case 5:
				SKValue = CosApp.mCtx.getString(R.string.kill_5);
				break;
			case 6:
				SKValue = CosApp.mCtx.getString(R.string.kill_6);
				break;
			case 7:
				SKValue = CosApp.mCtx.getString(R.string.kill_7);
				break;
			case 8:
				SKValue = CosApp.mCtx.getString(R.string.kill_8);
				break;
			case 9:
				SKValue = CosApp.mCtx.getString(R.string.kill_9);
				break;
			default:
				SKValue = getSK() + "";
				break;
		}
		
		// Runs after the switch so that any count of 10 or more, which the default branch turned
		// into digits, is replaced by the kill_10 text: 12 becomes that text, not "12".
		if (getSK() >= 10)
		{
			SKValue = CosApp.mCtx.getString(R.string.kill_10);
		}
		return SKValue;
	}

	
	public void setSK(int sK)
	{
		SK = sK;
	}

	
	
	public int getSM()
	{
		return SM;
	}

	public String getSMValue()
	{
		String SMValue;
		// Same scheme as getSKValue over a smaller range: 2 to 4 map to the kill_sm strings, while
		// 0 and 1 come back as "0" and "1".
		switch (getSM())
		{
			case 2:
				SMValue = CosApp.mCtx.getString(R.string.kill_sm_2);
				break;
			case 3:
				SMValue = CosApp.mCtx.getString(R.string.kill_sm_3);
				break;
			case 4:
				SMValue = CosApp.mCtx.getString(R.string.kill_sm_4);
				break;
			default:
				SMValue = getSM() + "";
				break;
		}
		// Caps the scale at 5: for SM = 8 the default branch first yields "8", and this step then
		// replaces it with the kill_sm_5 text.
		if (getSM() >= 5)
		{
			SMValue = CosApp.mCtx.getString(R.string.kill_sm_5);
		}
		return SMValue;
	}

	
	public void setSM(int sM)
	{
		SM = sM;
	}

	
	public int getOPD()
	{
		return OPD;
	}

	
	public void setOPD(int oPD)
	{
		OPD = oPD;
	}

	
	public int getSD()
	{
		return SD;
	}

	
	public void setSD(int sD)
	{
		SD = sD;
	}

	
	public int getDA()
	{
		return DA;
	}

	
	public void setDA(int dA)
	{
		DA = dA;
	}
	
	public boolean isHDYJ(){
		// True only when GameMode equals exactly 1116.
		return getGameMode() == 1116;
	}
	
	public Map<String, String> getDetailMap()
	{
		// Builds a new HashMap on each call. Every value is a string: counters become decimal
		// text, and SK and SM come from getSKValue and getSMValue, so this call also resolves
		// strings through CosApp.mCtx.
		Map<String, String> detailMap = new HashMap<String, String>();
		detailMap.put("KHA", getKHA()+ "");
		detailMap.put("SAA", getSAA() + "");
		detailMap.put("KEA", getKEA() + "");
		detailMap.put("KSA", getKSA() + "");
		detailMap.put("KBA", getKBA() + "");
		// ZLZYD is filled from the same KBA count as the KBA key, so the two entries always hold
		// equal text.
		detailMap.put("ZLZYD", getKBA() + "");
		detailMap.put("KNA", getKNA() + "");
		
		detailMap.put("SK", getSKValue());
		detailMap.put("SM", getSMValue() + "");
		detailMap.put("OPD", getOPD() + "");
		detailMap.put("SD", getSD() + "");
		detailMap.put("DA", getDA() + "");
		
		// HDJQ is filled from GameGold, not from a field of its own.
		detailMap.put("HDJQ", getGameGold() + "");
		
		return detailMap;
	}

	
	public int getMap()
	{
		return Map;
	}

	
	public void setMap(int map)
	{
		Map = map;
	}

	
	public long getHeroMode()
	{
		return HeroMode;
	}

	
	public void setHeroMode(long heroMode)
	{
		HeroMode = heroMode;
	}

	public Long getGameTime()
	{
		return GameTime;
	}

	/**
	 * The Long argument is unboxed into a primitive field, so passing null throws a
	 * NullPointerException; setEndTime behaves the same way.
	 */
	public void setGameTime(Long gameTime)
	{
		GameTime = gameTime;
	}

	public Long getEndTime()
	{
		return EndTime;
	}

	public void setEndTime(Long endTime)
	{
		EndTime = endTime;
	}

	public int getEvaluateState()
	{
		return EvaluateState;
	}

	
	public void setEvaluateState(int evaluteState)
	{
		EvaluateState = evaluteState;
	}

	
	public int getGameMode() {
		return GameMode;
	}

	
	public void setGameMode(int gameMode) {
		GameMode = gameMode;
	}
	
	/**
	 * getRongYuDian and getJunXianJingYan both return Score, so they can never differ.
	 */
	public int getRongYuDian(){
		return getScore();
	}
	
	public int getJunXianJingYan() {
		return getScore();
	}
	
	/**
	 * Reads equipment slot EQ5, so setEQ5 changes this value too.
	 */
	public long getGeRenRongYu() {
		return getEQ5();
	}
	
	/**
	 * Comes last in the Parcel layout and is the only value written as a string, so a null name
	 * survives the round trip as null.
	 */
	private String GameModeName;
	public String getGameModeName() {
		return GameModeName;
	}
	
	public void setGameModeName(String gameModeName) {
		GameModeName = gameModeName;
	}
	
	//---------------------------------------- Parcelable -----------------------------------------
	
	public HistoryModel(Parcel in)
	{
		// Parcel carries no field names, so adding, removing or reordering a read here without the
		// same change in writeToParcel shifts every later value. This is the only constructor, so
		// every instance made with new starts from a Parcel.
		Id = in.readInt();
		UserId = in.readLong();
		HeroType = in.readInt();
		Result = in.readInt();
		PlatGold = in.readInt();
		GameGold = in.readInt();
		Score = in.readInt();
		Exp = in.readInt();
		EQ1 = in.readLong();
		EQ2 = in.readLong();
		EQ3 = in.readLong();
		EQ4 = in.readLong();
		EQ5 = in.readLong();
		EQ6 = in.readLong();
		EQ7 = in.readLong();
		EQ8 = in.readLong();
		EQ9 = in.readLong();
		KHA = in.readInt();
		SAA = in.readInt();
		KEA = in.readInt();
		KSA = in.readInt();
		KBA = in.readInt();
		KNA = in.readInt();
		SK = in.readInt();
		SM = in.readInt();
		OPD = in.readInt();
		SD = in.readInt();
		DA = in.readInt();
		Map = in.readInt();
		HeroMode = in.readLong();
		EvaluateState = in.readInt();
		GameMode = in.readInt();
		GameTime = in.readLong();
		EndTime = in.readLong();
		GameModeName = in.readString();
	}
	
	@Override
	public int describeContents()
	{
		// 0 declares that the flattened form holds no file descriptors.
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// This sequence is the wire format read back by the Parcel constructor, running from Id
		// through EndTime with GameModeName last.
		dest.writeInt(Id);
		dest.writeLong(UserId);
		dest.writeInt(HeroType);
		dest.writeInt(Result);
		dest.writeInt(PlatGold);
		dest.writeInt(GameGold);
		dest.writeInt(Score);
		dest.writeInt(Exp);
		dest.writeLong(EQ1);
		dest.writeLong(EQ2);
		dest.writeLong(EQ3);
		dest.writeLong(EQ4);
		dest.writeLong(EQ5);
		dest.writeLong(EQ6);
		dest.writeLong(EQ7);
		dest.writeLong(EQ8);
		dest.writeLong(EQ9);
		dest.writeInt(KHA);
		dest.writeInt(SAA);
		dest.writeInt(KEA);
		dest.writeInt(KSA);
		dest.writeInt(KBA);
		dest.writeInt(KNA);
		dest.writeInt(SK);
		dest.writeInt(SM);
		dest.writeInt(OPD);
		dest.writeInt(SD);
		dest.writeInt(DA);
		dest.writeInt(Map);
		dest.writeLong(HeroMode);
		dest.writeInt(EvaluateState);
		dest.writeInt(GameMode);
		dest.writeLong(GameTime);
		dest.writeLong(EndTime);
		dest.writeString(GameModeName);
	}
	
	/**
	 * Android looks up this static CREATOR to rebuild instances: createFromParcel hands the parcel
	 * to the constructor above, and newArray only allocates an array of nulls.
	 */
	public static final Parcelable.Creator<HistoryModel>	CREATOR	= new Parcelable.Creator<HistoryModel>()
																	{
																		@Override
																		public HistoryModel createFromParcel(
																				Parcel in)
																		{
																			return new HistoryModel(
																					in);
																		}
																		
																		@Override
																		public HistoryModel[] newArray(
																				int size)
																		{
																			return new HistoryModel[size];
																		}
																	};

	public long[] getHeros() {
		
		// Fixed length of 3, with positive hero slots packed to the front and the rest left 0:
		// EQ1=0, EQ2=7, EQ3=9 gives {7, 9, 0}, so the first 0 marks the end of the filled entries.
		long[] hero = new long[3];
		
		int i = 0;
		
		if(getHero1()>0)
			hero[i++] = getHero1();
		if(getHero2()>0)
			hero[i++] = getHero2();
		if(getHero3()>0)
			hero[i++] = getHero3();
			
		return hero;
	}
	
	/**
	 * The three hero getters read EQ1 to EQ3, so the hero slots and the first three equipment
	 * slots are the same storage.
	 */
	public  long getHero1() {
		return getEQ1();
	}
	public  long getHero2() {
		return getEQ2();
	}
	public  long getHero3() {
		return getEQ3();
	}
}
