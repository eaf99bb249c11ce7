/*
 * Exercises Token, HoleScore and HoleScoreInfo through their static helpers on the database the
 * app opens, plus one upgrade from an older file. Each test asserts only on rows it writes itself.
 */
package com.dalvalio.golfcaddy

import android.database.sqlite.SQLiteDatabase
import com.dalvalio.golfcaddy.data.HoleScore
import com.dalvalio.golfcaddy.data.HoleScoreInfo
import com.dalvalio.golfcaddy.data.Token
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The local database as App.onCreate sets it up: the login state and the scorecard rows. */
@RunWith(RobolectricTestRunner::class)
class DatabaseTest {

    @Test
    fun loginStateIsOneReusedRow() {
        // With no row yet, both getters return an empty string rather than null.
        assertEquals("", Token.getTokenStr())
        assertEquals("", Token.getMobileStr())
        Token.setToken("t1", "13800000001")
        // The second set overwrites the first instead of adding a row, so the single row keeps id
        // 1.
        Token.setToken("t2", "13800000002")
        assertEquals("t2", Token.getTokenStr())
        assertEquals("13800000002", Token.getMobileStr())
        assertEquals(1L, Token.getToken().id)
        Token.deleteToken()
        assertEquals("", Token.getTokenStr())
    }

    @Test
    fun holeScoresByCardAndHole() {
        listOf("c1" to "h1", "c1" to "h2", "c2" to "h3").forEach { (card, hole) ->
            HoleScore().apply { scoreCard_ID = card; holeID = hole; isCommit = hole == "h2" }.save()
        }
        // The lookup by card returns only that card's rows, in the order they were saved.
        assertEquals(listOf("h1", "h2"), HoleScore.getHoleScoreList("c1").map { it.holeID })
        val saved = HoleScore.getHoleScore("h2")
        assertTrue(saved.isCommit)
        saved.write_Pole = "4"
        saved.save()
        assertEquals("4", HoleScore.getHoleScore("h2").write_Pole)
        assertEquals(3, HoleScore.getHoleScoreAllList().size)
        // A hole id with no row yields a new unsaved object with a null id and null fields, not
        // null itself.
        val fresh = HoleScore.getHoleScore("none")
        assertNull(fresh.id)
        assertNull(fresh.par)
    }

    @Test
    fun holeScoreInfoCommitChecks() {
        HoleScoreInfo.getHoleScore("h1").apply { holeID = "h1"; bestPole = "4"; playerOneName = "张三"; playerOnePole = "4" }.save()
        // A bestPole of "0" counts as unscored even with playerOneCommit set, so both commit
        // checks report false while h2 is in this state.
        HoleScoreInfo.getHoleScore("h2").apply { holeID = "h2"; bestPole = "0"; playerOneName = "张三"; playerOneCommit = true }.save()
        assertTrue(HoleScoreInfo.getHoleScore("h2").playerOneCommit)
        assertFalse(HoleScoreInfo.getScoredCommitStaus())
        assertFalse(HoleScoreInfo.getCustomScoredCommitStaus())
        HoleScoreInfo.getHoleScore("h2").apply { bestPole = "5"; playerOnePole = "5" }.save()
        // getHoleScore on an existing hole id returns that row, so the second save updated h2
        // instead of adding a row.
        assertEquals(1, HoleScoreInfo.getHoleScoreList("h2").size)
        assertTrue(HoleScoreInfo.getScoredCommitStaus())
        assertTrue(HoleScoreInfo.getCustomScoredCommitStaus())
        HoleScoreInfo.deleteHoleScoreInfo()
        assertTrue(HoleScoreInfo.getHoleScoreAllList().isEmpty())
    }

    @Test
    fun olderDatabaseIsMigratedAndKeepsItsRows() {
        // The file is written with the raw SQLite API before any Token call, as a version 9 Token
        // table with no mobile column.
        val file = App.instance().getDatabasePath("CaddyDatabase.db")
        file.parentFile!!.mkdirs()
        SQLiteDatabase.openOrCreateDatabase(file, null).apply {
            execSQL("CREATE TABLE `Token`(`id` INTEGER PRIMARY KEY AUTOINCREMENT,`token` TEXT)")
            execSQL("INSERT INTO `Token`(`token`) VALUES ('old')")
            version = 9
            close()
        }
        // The old row survives the upgrade; its mobile reads null, unlike the empty string of a
        // fresh install.
        assertEquals("old", Token.getTokenStr())
        assertNull(Token.getMobileStr())
        Token.setToken("new", "13800000003")
        assertEquals("13800000003", Token.getMobileStr())
        SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READONLY).apply {
            // Going through Token raised the file to version 10.
            assertEquals(10, version)
            close()
        }
    }
}
