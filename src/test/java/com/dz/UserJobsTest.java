/*
 * Tests the account and lobby messages over a GameClient connection. They cover the heartbeat,
 * quick and named login, account binding, and bank transfers checked against the stored score.
 * Other tests cover table joining with notice to other players, leaving a table, and removal of a
 * closed connection. Where a reply's subtype is the verdict, these tests treat login subtype 1 as
 * accepted and 0 as refused, and bind subtype 5 as done and 6 as refused. Two tests skip the
 * socket: one checks database error handling through DBUtils and one checks seat counting on an
 * LHDBTable.
 */
package com.dz;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dz.entity.DBUtils;
import com.dz.entity.UserInfo;
import com.dz.service.lhdb.LHDBTable;
import com.google.gson.JsonObject;

import org.junit.jupiter.api.Test;

class UserJobsTest {

	@Test
	void heartbeatIsAnswered() throws Exception {
		JsonObject m = new GameClient().ask("{MsgType:1,SubMsgType:0,Msg:''}", 1, 0);
		assertEquals("", m.get("Msg").getAsString());
	}

	@Test
	void quickLoginCreatesTheNextUser() throws Exception {
		GameClient c = new GameClient();
		// Two quick logins in a row must create users with consecutive ids, each named after its
		// id and given its own password.
		JsonObject a = c.ask("{MsgType:2,SubMsgType:0,Msg:{uid:'quick_login',pwd:'quick_login'}}", 2, 1);
		JsonObject b = c.ask("{MsgType:2,SubMsgType:0,Msg:{uid:'quick_login',pwd:'quick_login'}}", 2, 1);
		assertEquals("user_" + a.get("id").getAsInt(), a.get("name").getAsString());
		assertEquals(a.get("id").getAsInt() + 1, b.get("id").getAsInt());
		assertNotEquals(a.get("pwd").getAsString(), b.get("pwd").getAsString());
		// The new user does not accept the password 123456 and gets the refusal subtype 0.
		c.ask("{MsgType:2,SubMsgType:0,Msg:{uid:'" + a.get("name").getAsString() + "',pwd:'123456'}}", 2, 0);
		assertEquals("http://localhost:8080/", a.get("guanwang").getAsString());
		assertEquals(0, a.get("score").getAsInt());
		assertEquals(0, a.get("bank").getAsInt());
	}

	@Test
	void loginByNameChecksThePassword() throws Exception {
		GameClient c = GameClient.player(7);
		String name = c.login.get("name").getAsString();
		assertEquals(7, c.login.get("score").getAsInt());
		c.ask("{MsgType:2,SubMsgType:0,Msg:{uid:'" + name + "',pwd:'wrong'}}", 2, 0);
		c.ask("{MsgType:2,SubMsgType:0,Msg:{uid:'nobody_" + name + "',pwd:'123456'}}", 2, 0);
		// The password from the login reply, sent with auto:1, is accepted.
		c.ask("{MsgType:2,SubMsgType:0,Msg:{uid:'" + name + "',pwd:'" + c.login.get("pwd").getAsString() + "',auto:1}}", 2, 1);
	}

	@Test
	void bindSetsPhoneAndPassword() throws Exception {
		GameClient c = GameClient.player(0);
		int id = c.login.get("id").getAsInt();
		// Binding changes the password, so the next login must use the new one, and its reply
		// carries the bound phone.
		c.ask("{MsgType:2,SubMsgType:1,Msg:{id:" + id + ",pwd:'secret',shouji:'13800000000',validate:'1'}}", 2, 5);
		JsonObject m = c.ask("{MsgType:2,SubMsgType:0,Msg:{uid:'" + c.login.get("name").getAsString() + "',pwd:'secret'}}", 2, 1);
		assertEquals("13800000000", m.get("phone").getAsString());
		c.ask("{MsgType:2,SubMsgType:1,Msg:{id:-1,pwd:'secret',shouji:'1',validate:'1'}}", 2, 6);
		// another user's account is not bound
		int other = GameClient.player(0).login.get("id").getAsInt();
		c.ask("{MsgType:2,SubMsgType:1,Msg:{id:" + other + ",pwd:'secret',shouji:'1',validate:'1'}}", 2, 6);
	}

	@Test
	void bankMovesMoneyBetweenBankAndScore() throws Exception {
		GameClient c = GameClient.player(500);
		int id = c.login.get("id").getAsInt();
		// Subtype 8 moves score into the bank: 500 becomes score 300 and bank 200. Subtype 7 then
		// moves 50 back, giving score 350 and bank 150. Subtype 9 only reads the balance.
		JsonObject m = c.ask("{MsgType:2,SubMsgType:8,Msg:{id:" + id + ",num:200}}", 2, 8);
		assertEquals(200, m.get("bank").getAsInt());
		assertEquals(300, m.get("score").getAsInt());
		m = c.ask("{MsgType:2,SubMsgType:7,Msg:{id:" + id + ",num:50}}", 2, 7);
		assertEquals(150, m.get("bank").getAsInt());
		assertEquals(350, m.get("score").getAsInt());
		m = c.ask("{MsgType:2,SubMsgType:9,Msg:{id:" + id + "}}", 2, 9);
		assertEquals(150, m.get("bank").getAsInt());
		assertEquals(350, c.dbScore());
		// Moving more than is held (151 over 150, 351 over 350) or a negative amount is refused,
		// and the reply lacks the balance fields.
		assertNull(c.ask("{MsgType:2,SubMsgType:7,Msg:{id:" + id + ",num:151}}", 2, 7).get("bank"));
		assertNull(c.ask("{MsgType:2,SubMsgType:8,Msg:{id:" + id + ",num:351}}", 2, 8).get("score"));
		assertNull(c.ask("{MsgType:2,SubMsgType:8,Msg:{id:" + id + ",num:-100}}", 2, 8).get("score"));
		assertNull(c.ask("{MsgType:2,SubMsgType:7,Msg:{id:" + id + ",num:-100}}", 2, 7).get("score"));
		// another user's bank is neither moved nor shown
		GameClient other = GameClient.player(500);
		int otherId = other.login.get("id").getAsInt();
		assertNull(c.ask("{MsgType:2,SubMsgType:8,Msg:{id:" + otherId + ",num:100}}", 2, 8).get("score"));
		assertNull(c.ask("{MsgType:2,SubMsgType:9,Msg:{id:" + otherId + "}}", 2, 9).get("score"));
		assertEquals(500, other.dbScore());
		// the table plays with the moved score
		assertEquals(-1, c.join(1).ask("{MsgType:4,SubMsgType:5,Msg:{fishIndex:0,clip:351}}", 4, 5).get("FishIndex").getAsInt());
		assertEquals(350, c.dbScore());
	}

	@Test
	void aFailedStatementIsRolledBack() {
		// After the failed statement throws, a plain query must still run and return 1.
		assertThrows(RuntimeException.class, () -> DBUtils.executeUpdate("update users set nosuchcolumn=1"));
		assertEquals(1, ((Number) DBUtils.executeUniqueQuery("select 1")).intValue());
	}

	@Test
	void joinTableTellsEveryoneAtIt() throws Exception {
		GameClient a = GameClient.player(0).join(5);
		GameClient b = GameClient.player(0);
		JsonObject m = b.ask("{MsgType:3,SubMsgType:31,Msg:{gameid:5}}", 3, 31);
		// The player already seated at game 5 must be told of the newcomer, with the same
		// tableCount and b's name.
		JsonObject toA = a.await(3, 31, 10);
		assertEquals(m.get("tableCount").getAsInt(), toA.get("tableCount").getAsInt());
		assertEquals(b.login.get("name").getAsString(), toA.get("uname").getAsString());
		// a second 31 re-sends the state of the same table
		assertEquals(m.get("tableCount").getAsInt(), b.ask("{MsgType:3,SubMsgType:31,Msg:{gameid:1}}", 3, 31).get("tableCount").getAsInt());
		assertEquals(-1, GameClient.player(0).ask("{MsgType:3,SubMsgType:31,Msg:{gameid:9}}", 3, 31).get("tableCount").getAsInt());
	}

	@Test
	void aTableWithEveryTakenSeatHasNoSpace() {
		LHDBTable tab = new LHDBTable(0, 3);
		UserInfo user = new UserInfo();
		assertTrue(tab.hasSpace());
		// One sitdown fills the table, so it has a single seat. getIndex gives 0 for the seated
		// user and -1 for anyone else.
		tab.sitdown(user, null);
		assertFalse(tab.hasSpace());
		assertEquals(0, tab.getIndex(user));
		assertEquals(-1, tab.getIndex(new UserInfo()));
	}

	@Test
	void leaveFreesThePlayerForAnotherGame() throws Exception {
		GameClient c = GameClient.player(100).join(7);
		// The leave is sent without waiting for a reply. The next join to game 1 must still
		// succeed, and clip 1000 over the 100 held is refused there.
		c.send("{MsgType:3,SubMsgType:1,Msg:{}}");
		c.join(1);
		JsonObject m = c.ask("{MsgType:4,SubMsgType:5,Msg:{fishIndex:0,clip:1000}}", 4, 5);
		assertEquals(-1, m.get("FishIndex").getAsInt());
	}

	@Test
	void closedConnectionIsRemoved() throws Exception {
		GameClient c = GameClient.player(0);
		assertNotNull(c.serverUser());
		// The normal close code 1000 is sent, and then the server's user is polled for up to about
		// 5 seconds until it disappears.
		c.ws.sendClose(1000, "").join();
		for (int i = 0; i < 50 && c.serverUser() != null; i++) {
			Thread.sleep(100);
		}
		assertNull(c.serverUser());
	}
}
