/*
 * Caches per-hole scoring for one group in a database table, with four fixed player slots that
 * each hold an id, name, pole count and commit flag. The static helpers act on every cached row at
 * once, with no filter by event or team. Besides the queries, they delete the whole cache row by
 * row and report whether scoring is complete. One completion check uses bestPole; the other checks
 * that every named player has a pole value.
 */
package com.dalvalio.golfcaddy.data;

import com.raizlabs.android.dbflow.StringUtils;
import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.List;

/**
 * HoleScoreInfo_Table, used in the where clauses, is generated from these column annotations for
 * AppDataBase.
 */
@Table(database = com.dalvalio.golfcaddy.sqlite.AppDataBase.class)
public class HoleScoreInfo extends BaseModel {
    @PrimaryKey(autoincrement = true)
    public Long id;
    @Column
    public String teamID;   //分组
    @Column
    public String bestPole;   //最优杆数
    @Column
    public String par;     //球洞杆
    @Column
    public String hole;    //球洞号
    @Column
    public String tee;    //球道
    @Column
    public String eventID;    //赛事id
    @Column
    public String holeID;    //球洞id
    @Column
    public Boolean isCommit = false;    //是否提交
    @Column
    public String clubID;    //推荐杆
    @Column
    public String distance;    //有效击球距离
    @Column
    public String score;    //分数
    /**
     * Being a primitive int, type is 0 on a new instance.
     */
    @Column
    public int type; //比杆类型

    /**
     * The player slots are separate fields rather than a list, so a group holds at most four
     * players. Each commit flag is a primitive boolean that defaults to false.
     */
    @Column
    public String playerOneID;    //playerOne的id。
    @Column
    public String playerOneName;    //playerOne的name。
    @Column
    public String playerOnePole;    //playerOne的pole。
    @Column
    public boolean playerOneCommit = false;    //playerOne的pole是否提交
    @Column
    public String playerTwoID;    //playerTwo的id。
    @Column
    public String playerTwoName;    //playerTwo的name。
    @Column
    public String playerTwoPole;    //playerTwo的pole。
    @Column
    public boolean playerTwoCommit = false;    //playerTwo的pole是否提交
    @Column
    public String playerThreeID;    //playerThree的id。
    @Column
    public String playerThreeName;    //playerThree的name。
    @Column
    public String playerThreePole;    //playerThree的pole。
    @Column
    public boolean playerThreeCommit = false;    //playerThree的pole是否提交
    @Column
    public String playerFourID;    //playerFour的id。
    @Column
    public String playerFourName;    //playerFour的name。
    @Column
    public String playerFourPole;    //playerFour的pole。
    @Column
    public boolean playerFourCommit = false;    //playerFour的pole是否提交

    public static List<HoleScoreInfo> getHoleScoreAllList(){
        List<HoleScoreInfo> stepDataList = new Select().from(HoleScoreInfo.class).queryList();
        return stepDataList;
    }

    /**
     * Despite the parameter name, this filters on holeID, matching getHoleScore but returning
     * every matching row.
     */
    public static List<HoleScoreInfo> getHoleScoreList(String id) {
        List<HoleScoreInfo> holeScoreList = new Select()
                .from(HoleScoreInfo.class)
                .where(HoleScoreInfo_Table.holeID.eq(id))
                .queryList();

        return holeScoreList;
    }

    public static HoleScoreInfo getHoleScore(String holeID) {
        HoleScoreInfo holeScoreInfo= new Select()
                .from(HoleScoreInfo.class)
                .where(HoleScoreInfo_Table.holeID.eq(holeID))
                .querySingle();
        // With no matching row, a new unsaved instance is returned instead of null.
        if(holeScoreInfo ==null) {
            holeScoreInfo = new HoleScoreInfo();
        }
        return holeScoreInfo;
    }

    /**
     * 清除所有缓存的记分数据。
     */
    public static void deleteHoleScoreInfo(){
        //查出所有缓存数据
        List<HoleScoreInfo> stepDataList = getHoleScoreAllList();
        // Each row is removed with its own delete call, and an empty table leaves nothing to do.
        for (HoleScoreInfo holeScoreInfo: stepDataList) {
            //逐个删除
            holeScoreInfo.delete();

        }
    }

    /**
     * false:没有打完，true：打完
     */
    public static boolean getScoredCommitStaus() {
        List<HoleScoreInfo> stepDataList = new Select()
                .from(HoleScoreInfo.class)
                .queryList();
        for (HoleScoreInfo holeScoreInfo : stepDataList) {
            // A bestPole of "0" or empty means the hole is unscored. This requires bestPole to be
            // non-null in every row, since equals is called on it directly.
            if(holeScoreInfo.bestPole.equals("0") || holeScoreInfo.bestPole.equals("")){
                return false;
            }
        }
        // This is also reached when the table is empty, so no cached rows counts as finished.
        return true;
    }

    /**
     * 所有有姓名的球员都已填写杆数时返回true，否则返回false。
     */
    public static boolean getCustomScoredCommitStaus() {
        List<HoleScoreInfo> stepDataList = new Select()
                .from(HoleScoreInfo.class)
                .queryList();
        for (HoleScoreInfo holeScoreInfo : stepDataList) {
            // A slot counts as incomplete only if its name is non-empty and its pole is null or
            // empty. For example, name "A" with pole "" returns false, while an unnamed slot is
            // ignored whatever its pole holds. The commit flags are not consulted.
            if((StringUtils.isNotNullOrEmpty(holeScoreInfo.playerOneName) && !(StringUtils.isNotNullOrEmpty(holeScoreInfo.playerOnePole))) ||
                    (StringUtils.isNotNullOrEmpty(holeScoreInfo.playerTwoName) && !(StringUtils.isNotNullOrEmpty(holeScoreInfo.playerTwoPole))) ||
                    (StringUtils.isNotNullOrEmpty(holeScoreInfo.playerThreeName) && !(StringUtils.isNotNullOrEmpty(holeScoreInfo.playerThreePole))) ||
                    (StringUtils.isNotNullOrEmpty(holeScoreInfo.playerFourName) && !(StringUtils.isNotNullOrEmpty(holeScoreInfo.playerFourPole)))){
                return false;
            }
        }
        // As with the other check, an empty table returns true.
        return true;
    }

}
