package sevn.android.api.rms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obvator.thor4.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecordStoreTest {
	@Test
	public void recordSurvivesReopenAndDeleteEmptiesIt() throws Exception {
		Robolectric.buildActivity(GameActivity.class).setup();
		RecordStore rs = RecordStore.openRecordStore("game1", true);
		assertEquals(1, rs.getNextRecordID());
		assertEquals(1, rs.addRecord(new byte[] {9, 1, 2, 3}, 1, 3));
		rs.closeRecordStore();

		rs = RecordStore.openRecordStore("game1", true);
		assertEquals(2, rs.getNextRecordID());
		assertArrayEquals(new byte[] {1, 2, 3}, rs.getRecord(1));
		assertNull(rs.getRecord(2));
		rs.closeRecordStore();

		RecordStore.deleteRecordStore("game1");
		assertEquals(1, RecordStore.openRecordStore("game1", true).getNextRecordID());
	}
}
