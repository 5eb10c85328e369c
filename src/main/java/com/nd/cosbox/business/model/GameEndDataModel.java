/*
 * End-of-match statistics model built on GraphQlModel. An instance can hold a nested
 * GameEndDataModel in data as well as its own list of TeamMatchDatasBean. getList returns the list
 * of the object it is called on, never the list inside data, so a caller holding an outer wrapper
 * reaches the nested statistics through getData first. Each TeamMatchDatasBean holds one Team with
 * event times, most-stat strings, a ban list and a list of PersonalDataBean with per-player
 * figures. Figures such as money, output and kills are kept as strings, while the four event times
 * and the duration are longs.
 */
package com.nd.cosbox.business.model;

import com.nd.cosbox.business.graph.model.GraphQlModel;
import com.nd.cosbox.business.graph.model.Team;
import com.nd.cosbox.model.HeroModel;

import java.util.ArrayList;
import java.util.List;

public class GameEndDataModel extends GraphQlModel {
    /**
     * Points to another GameEndDataModel, whose own data field can point further. getData and
     * setData only read and replace this one reference.
     */
    private GameEndDataModel data;
    /**
     * This list belongs to this instance. getList and getTeamMatchDatas return the same reference,
     * so changes made through one show through the other.
     */
    private ArrayList<TeamMatchDatasBean> teamMatchDatas;

    public ArrayList<TeamMatchDatasBean> getTeamMatchDatas() {
        return teamMatchDatas;
    }

    public void setTeamMatchDatas(ArrayList<TeamMatchDatasBean> teamMatchDatas) {
        this.teamMatchDatas = teamMatchDatas;
    }

    @Override
    public ArrayList getList() {
        // Returns this object's own list, not data's, and returns null when the list was never
        // set.
        return teamMatchDatas;
    }

    public GameEndDataModel getData() {
        return data;
    }

    public void setData(GameEndDataModel data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so every instance holds a reference to an enclosing
     * GameEndDataModel. Code outside must create one as outer.new TeamMatchDatasBean().
     */
    public class TeamMatchDatasBean {
        /**
         * The class stores these times and the duration as given, with no unit conversion or range
         * check.
         */
        private long breakBarrackTime;
        private long breakTowerTime;
        private long firstBloodTime;
        private long firstKillTime;
        private long duration;
        /**
         * These strings are kept exactly as set, and no field in this bean is parsed or validated.
         * A number therefore arrives as text, and an empty or null value passes through.
         */
        private String kdaMost;
        private String killMost;
        private String gpmMost;
        private String lhMost;
        private String eyes;
        private String killZhaKa;
        private String money;
        private String output;
        private String fightRateMost;
        /**
         * The getter and setter hand over the same list reference rather than a copy; personalData
         * below works the same way.
         */
        private List<HeroModel> banList;
        private List<PersonalDataBean> personalData;
        private Team team;
        private String killAmount;
        /**
         * The boolean is named isWin, with accessors isWin() and setWin() in the JavaBean style.
         * It defaults to false when never set.
         */
        private boolean isWin;

        public Team getTeam() {
            return team;
        }

        public void setTeam(Team team) {
            this.team = team;
        }

        public String getLhMost() {
            return lhMost;
        }

        public void setLhMost(String lhMost) {
            this.lhMost = lhMost;
        }

        public String getGpmMost() {
            return gpmMost;
        }

        public void setGpmMost(String gpmMost) {
            this.gpmMost = gpmMost;
        }

        public String getKillMost() {
            return killMost;
        }

        public void setKillMost(String killMost) {
            this.killMost = killMost;
        }

        public String getKdaMost() {
            return kdaMost;
        }

        public void setKdaMost(String kdaMost) {
            this.kdaMost = kdaMost;
        }

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public String getKillAmount() {
            return killAmount;
        }

        public void setKillAmount(String killAmount) {
            this.killAmount = killAmount;
        }

        public boolean isWin() {
            return isWin;
        }

        public void setWin(boolean win) {
            isWin = win;
        }

        public String getFightRateMost() {
            return fightRateMost;
        }

        public void setFightRateMost(String fightRateMost) {
            this.fightRateMost = fightRateMost;
        }

        public String getEyes() {
            return eyes;
        }

        public void setEyes(String eyes) {
            this.eyes = eyes;
        }

        public String getKillZhaKa() {
            return killZhaKa;

        }

        public void setKillZhaKa(String killZhaKa) {
            this.killZhaKa = killZhaKa;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getOutput() {
            return output;
        }

        public void setOutput(String output) {
            this.output = output;
        }


        public List<HeroModel> getBanList() {
            return banList;
        }

        public void setBanList(List<HeroModel> banList) {
            this.banList = banList;
        }

        public List<PersonalDataBean> getPersonalData() {
            return personalData;
        }

        public void setPersonalData(List<PersonalDataBean> personalData) {
            this.personalData = personalData;
        }

        public long getFirstBloodTime() {
            return firstBloodTime;
        }

        public void setFirstBloodTime(long firstBloodTime) {
            this.firstBloodTime = firstBloodTime;
        }

        public long getFirstKillTime() {
            return firstKillTime;
        }

        public void setFirstKillTime(long firstKillTime) {
            this.firstKillTime = firstKillTime;
        }

        public long getBreakBarrackTime() {
            return breakBarrackTime;
        }

        public void setBreakBarrackTime(long breakBarrackTime) {
            this.breakBarrackTime = breakBarrackTime;
        }

        public long getBreakTowerTime() {
            return breakTowerTime;
        }

        public void setBreakTowerTime(long breakTowerTime) {
            this.breakTowerTime = breakTowerTime;
        }

        /**
         * Also a non-static inner class, nested inside TeamMatchDatasBean. Creating one needs an
         * enclosing TeamMatchDatasBean, which itself needs a GameEndDataModel.
         */
        public class PersonalDataBean {
            /**
             * The player is a string and the hero is a HeroModel. Every other figure below is a
             * string.
             */
            private String player;
            private HeroModel hero;
            private String money;
            private String output;
            /**
             * kill, death and assists are stored separately from kda, and nothing here derives kda
             * from them, so setting one leaves the other unchanged.
             */
            private String kill;
            private String death;
            private String assists;
            private String kda;
            private String gpm;
            private String lh;
            /**
             * These share names with the team-level eyes and killZhaKa fields but hold independent
             * values, and setting one never changes the other.
             */
            private String eyes;
            private String killZhaKa;

            public String getPlayer() {
                return player;
            }

            public void setPlayer(String player) {
                this.player = player;
            }

            public HeroModel getHero() {
                return hero;
            }

            public void setHero(HeroModel hero) {
                this.hero = hero;
            }

            public String getMoney() {
                return money;
            }

            public void setMoney(String money) {
                this.money = money;
            }

            public String getOutput() {
                return output;
            }

            public void setOutput(String output) {
                this.output = output;
            }

            public String getKill() {
                return kill;
            }

            public void setKill(String kill) {
                this.kill = kill;
            }

            public String getDeath() {
                return death;
            }

            public void setDeath(String death) {
                this.death = death;
            }

            public String getAssists() {
                return assists;
            }

            public void setAssists(String assists) {
                this.assists = assists;
            }

            public String getKda() {
                return kda;
            }

            public void setKda(String kda) {
                this.kda = kda;
            }

            public String getGpm() {
                return gpm;
            }

            public void setGpm(String gpm) {
                this.gpm = gpm;
            }

            public String getLh() {
                return lh;
            }

            public void setLh(String lh) {
                this.lh = lh;
            }

            public String getEyes() {
                return eyes;
            }

            public void setEyes(String eyes) {
                this.eyes = eyes;
            }

            public String getKillZhaKa() {
                return killZhaKa;
            }

            public void setKillZhaKa(String killZhaKa) {
                this.killZhaKa = killZhaKa;
            }
        }
    }

}
