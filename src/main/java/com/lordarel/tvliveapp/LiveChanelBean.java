/*
 * Holds the fields of one channel and its programs as plain public fields with no logic. Only the
 * constructors set anything, and every other field stays null, zero or false until assigned
 * directly.
 */
package com.lordarel.tvliveapp;

import java.util.List;

public class LiveChanelBean {

    public String channelId;
    public String channelName;
    public int channelState;
    public String channelImg;
    public String channelDes;
    public int isFinal;
    public String id;
    public String contId;
    public String shelfTimeStr;
    public int isDelete;
    public String crtUserId;
    public long crtTime;
    public String updUserId;
    public long updTime;
    public boolean isSelect;
    public long shelfTime;
    public String channelSourceAddress;
    public String channelNum;
    public String channelShortName;
    public String playUrl;


    public int viptype;
    public List<ProgramListBean> programList;

    /**
     * Sets only the name and the selection flag, so programList stays null.
     */
    public LiveChanelBean(String channelName, boolean isSelect) {
        this.isSelect = isSelect;
        this.channelName = channelName;
    }

    /**
     * One program of the channel; its two constructors fill different name fields.
     */
    public static class ProgramListBean {
        public String id;
        public String programId;
        public String name;
        public String liveUrl;

        public String programName;
        public String progreamType;
        public int progreamState;
        public String programDateStr;
        public String programStartTimeStr;
        public long programStartTime;

        public long crtTime;
        public long updTime;
        public long programDate;
        public String channelId;
        public int isFinal;
        public int isDelete;
        public String crtUserId;
        public String updUserId;
        public int live;
        public boolean isPlay;

        /**
         * Leaves name and liveUrl null.
         */
        public ProgramListBean(String programName) {
            this.programName = programName;
        }

        /**
         * Leaves programName null, so readers must check the field that the matching constructor
         * filled.
         */
        public ProgramListBean(String name, String liveUrl) {
            this.name = name;
            this.liveUrl = liveUrl;
        }
    }
}
