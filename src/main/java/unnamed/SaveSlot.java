/*
 * Each call opens the named store, creating it if absent, does one read or write, and closes it in
 * a finally block, so no handle is held between calls. write first pads the store with empty
 * records up to recordCount, so any id from 1 to recordCount can be set even on a new store.
 */
package unnamed;

import javax.microedition.rms.RecordStore;

/**
 * One record store with a fixed number of records, written in place. A failure of the store is
 * printed and the slot reads as empty.
 */
public final class SaveSlot {
	private String storeName;
	private int recordCount;

	public SaveSlot(String storeName, int recordCount) {
		this.storeName = storeName;
		this.recordCount = recordCount;
	}

	public boolean hasRecord(int recordId) {
		byte[] data = read(recordId);
		return data != null && data.length > 0;
	}

	public byte[] read(int recordId) {
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(storeName, true);
			// Record ids start at 1, so an id past the last record reads as null instead of
			// throwing.
			if (store.getNumRecords() < recordId) {
				return null;
			}
			return store.getRecord(recordId);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			close(store);
		}
	}

	public void write(byte[] data, int recordId) {
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(storeName, true);
			while (store.getNumRecords() < recordCount) {
				store.addRecord(new byte[0], 0, 0);
			}
			store.setRecord(recordId, data, 0, data.length);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(store);
		}
	}

	private static void close(RecordStore store) {
		try {
			if (store != null) {
				store.closeRecordStore();
			}
		} catch (Exception e) {
		}
	}
}
