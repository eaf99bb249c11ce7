/*
 * Defines a database table model whose string columns mostly default to "", so fresh rows carry
 * empty text rather than null. Three static helpers query the table through the generated
 * HoleScore_Table column references: one reads every row, one filters by scoreCard_ID, and one
 * looks up a single row by holeID.
 */
package com.dalvalio.golfcaddy.data;

import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.List;

/**
 * The table is registered with AppDataBase, and the HoleScore_Table class used in the queries
 * below is generated from these column annotations.
 */
@Table(database = com.dalvalio.golfcaddy.sqlite.AppDataBase.class)
public class HoleScore extends BaseModel {
    /**
     * The id stays null until the row is saved, at which point the database assigns it.
     */
    @PrimaryKey(autoincrement = true)
    public Long id;
    @Column
    public String team_ID = "";   //分组
    @Column
    public String write_Pole = "";  //登记杆数
    @Column
    public String write_Person = "";  //记录人名
    @Column
    public String write_Score = "";  //记录分数
    @Column
    public String read_Pole = "";   //公布杆数
    @Column
    public String read_Person = "";  //公布人姓名
    @Column
    public String read_Score = "";  //公布分数
    @Column
    public String best_Pole = "";   //最优杆数
    /**
     * Unlike the other string columns, par and hole have no default, so they are null on a new
     * instance.
     */
    @Column
    public String par;     //球洞杆
    @Column
    public String hole;    //球洞号
    @Column
    public String scoreCard_ID = "";    //球洞记分卡
    @Column
    public String write_PersonID = "";    //登分人员id
    @Column
    public String eventID = "";    //赛事id
    @Column
    public String holeID = "";    //球洞id
    @Column
    public Boolean isCommit = false;    //是否提交
    @Column
    public String clubID = "";    //推荐杆
    @Column
    public String distance = "";    //有效击球距离

    public static List<HoleScore> getHoleScoreAllList(){
        List<HoleScore> stepDataList = new Select().from(HoleScore.class).queryList();
        return stepDataList;
    }

    /**
     * Filters on scoreCard_ID, not on the primary key id; an unmatched id gives an empty list.
     */
    public static List<HoleScore> getHoleScoreList(String id) {
        List<HoleScore> holeScoreList = new Select()
                .from(HoleScore.class)
                .where(HoleScore_Table.scoreCard_ID.eq(id))
                .queryList();

        return holeScoreList;
    }

    public static HoleScore getHoleScore(String holeID) {
        HoleScore holeScore= new Select()
                .from(HoleScore.class)
                .where(HoleScore_Table.holeID.eq(holeID))
                .querySingle();
        // querySingle yields null when no row has this holeID, so a fresh unsaved instance with
        // default values is returned instead; callers never receive null and can tell the two
        // cases apart only by a null id.
        if(holeScore==null) {
            holeScore = new HoleScore();
        }
        return holeScore;
    }
}
