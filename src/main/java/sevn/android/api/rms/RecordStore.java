package sevn.android.api.rms;

import com.obvator.thor4.GameActivity;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * J2ME 的 RecordStore：每个记录仓库是应用 files 目录下的一个文件，重启后仍在。
 * 记录号从 1 开始。
 */
public class RecordStore {
    private final File file;
    private final Vector<byte[]> records = new Vector<byte[]>();

    private RecordStore(File file) {
        this.file = file;
    }

    private static File fileOf(String name) {
        File dir = new File(GameActivity.getInstance().getFilesDir(), "rms");
        dir.mkdirs();
        return new File(dir, name);
    }

    public static RecordStore openRecordStore(String name, boolean createIfNecessary) throws IOException {
        RecordStore rs = new RecordStore(fileOf(name));
        if (rs.file.exists()) {
            DataInputStream in = new DataInputStream(new FileInputStream(rs.file));
            try {
                for (int n = in.readInt(); n > 0; n--) {
                    byte[] data = new byte[in.readInt()];
                    in.readFully(data);
                    rs.records.addElement(data);
                }
            } finally {
                in.close();
            }
        } else if (createIfNecessary) {
            rs.commit();
        } else {
            throw new FileNotFoundException(name);
        }
        return rs;
    }

    public static void deleteRecordStore(String name) throws IOException {
        if (!fileOf(name).delete()) {
            throw new FileNotFoundException(name);
        }
    }

    public int addRecord(byte[] data, int offset, int len) throws IOException {
        byte[] copy = new byte[len];
        System.arraycopy(data, offset, copy, 0, len);
        records.addElement(copy);
        commit();
        return records.size();
    }

    public int getNextRecordID() {
        return records.size() + 1;
    }

    public byte[] getRecord(int id) {
        if (id < 1 || id > records.size()) {
            return null;
        }
        return records.elementAt(id - 1).clone();
    }

    public void closeRecordStore() throws IOException {
        commit();
    }

    private void commit() throws IOException {
        DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
        try {
            out.writeInt(records.size());
            for (byte[] r : records) {
                out.writeInt(r.length);
                out.write(r);
            }
        } finally {
            out.close();
        }
    }
}
