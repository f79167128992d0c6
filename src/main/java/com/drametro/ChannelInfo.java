/*
 * Loads per-build channel settings into public static fields that the rest of the game reads.
 * readInfo opens the asset "channel" and passes it through DecryptBuffer, which XORs every byte
 * against a fixed repeating key. It then parses the result with a DataInputStream, one field at a
 * time in a single fixed order. The price helpers format whatever price was last loaded, so they
 * only reflect the asset after readInfo has run.
 */
package com.drametro;

import com.obvator.thor4.GameActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import sevn.android.api.lcdui.Image;

public final class ChannelInfo {
    public static int version = 0; /*version号*/
    public static String mobile_type = ""; /*移动标志*/
    public static String mobile_type_no = ""; /*渠道号:移动的*/
    public static String channel_id = ""; /*嵌入的移动wap的渠道代号:移动的*/
    public static String wap_url = ""; /*wap连接*/
    public static String about = ""; /*关于界面的显示内容*/

    public static byte logo_timer = 0;       /*显示图片的间隔时间*/
    public static byte logo_idx = 0;         /*当前显示的图片序号*/
    public static Image[] img_logos = null;
    public static int[] img_BGColor = null;/*图片背景显示的颜色*/


    public static boolean ifwapFormat = false;		/*格式是否符合wap格式*/
    public static String long_number = "";
    public static String instruction_word = "";
    public static int price = 0; /*游戏内物品的价格，最小单位为 角，可带1位小数。比如10元为100，0.5元为5。*/
    public static String help = "";
    public static boolean SplitScreen = false;  /*是否需显示分单窗口。0x00则不需显示。0x01则需要显示。*/
    public static String[] smsContext = {"", ""}; /*短信描述*/
    
    public static byte maxPrice = 0;
    
    public static byte freeNum = 0;
    
    public static String freeLongNumber = ""; 	/*长号*/
    
    public static boolean freeFormat = false; /*格式 true WAP, false SMS*/
    
    public static String FreeInstructionWord = "";

    private ChannelInfo() {
        super();
    }

    /**
     * Reads the stream to its end in 2 KB chunks, then XORs byte i with key[i % key.length], so
     * the key repeats every key.length bytes. XOR undoes itself, so the same routine both encodes
     * and decodes. The stream is left open for the caller to close.
     */
    private static byte[] DecryptBuffer(InputStream in) throws IOException {
        final byte[] ret;
        final byte[] key = "infusio2009infun".getBytes();
        int len = 0;
        int current = 0;

        final ByteArrayOutputStream bout = new ByteArrayOutputStream();
        final byte[] buf = new byte[2048];

        while(0 < (len = in.read(buf))) {
            bout.write(buf, 0, len);
        }

        ret = bout.toByteArray();
        bout.close();

        len = ret.length;
        current = 0;
        while(current < len) {
            ret[current] = (byte)(ret[current] ^ key[current % key.length]);
            current++;
        }

        return ret;
    }

    
    /**
     * Splits price into whole units and the single tenths digit. Example: price 105 gives a=10,
     * b=5 and "10.5". Price 100 gives "10" when withPoint is false and "10.0" when it is true.
     */
    public static String getFormatPrice(boolean withPoint) {
        int a = price / 10;
       	int b = price % 10;
       	if(b == 0 && !withPoint) {
           return (new StringBuilder(String.valueOf(a))).toString();
       	} else {
           return (new StringBuilder(String.valueOf(a)).append(".").append(b)).toString();
       	}
    }
    
    /**
     * Returns the raw price in tenths as text, e.g. "100" for what getFormatPrice shows as "10".
     */
    public static String getPrice() {
    	return (new StringBuilder(String.valueOf(price))).toString();
    }
    

    /**
     * Returns true only if every field was read. On any exception the trace is printed and false
     * is returned; fields assigned before the failure keep their new values and later ones keep
     * their old values.
     */
    public static boolean readInfo() {

        boolean ok = true;
        try {

            byte[] data_buffer = DecryptBuffer(GameActivity.getInstance().getAssets().open("channel"));
            ByteArrayInputStream bin = new ByteArrayInputStream(data_buffer);
            DataInputStream din = new DataInputStream(bin);

            // Each read must follow the exact layout of the decrypted asset, because reordering or
            // skipping one read shifts every later field.
            ChannelInfo.version = din.readShort();
            ChannelInfo.ifwapFormat = din.readByte() == 1;
            ChannelInfo.mobile_type = din.readUTF();
            // The two channel strings exist in the data only when the flag byte just read was 1.
            if(ChannelInfo.ifwapFormat) {
                ChannelInfo.mobile_type_no = din.readUTF();
                ChannelInfo.channel_id = din.readUTF();
            }
            ChannelInfo.wap_url = din.readUTF();
            ChannelInfo.about = din.readUTF();
            ChannelInfo.help = din.readUTF();
            ChannelInfo.SplitScreen = din.readByte() == 1;
            ChannelInfo.smsContext[0] = din.readUTF();
            ChannelInfo.smsContext[1] = din.readUTF();
            // The logo count and the interval are signed bytes. A count of zero or less leaves
            // img_logos and img_BGColor as they were.
            final int logoCount = din.readByte();
            ChannelInfo.logo_timer = din.readByte();
            if(logoCount > 0) {
                ChannelInfo.img_logos = new Image[logoCount];
                ChannelInfo.img_BGColor = new int[logoCount];
                for(int i = 0; i < logoCount; i++) {
                    ChannelInfo.img_BGColor[i] = din.readInt();
                    // Each logo is stored as a colour int, then a length int, then that many bytes
                    // of encoded image data, which Image.createImage decodes.
                    int len_img = din.readInt();
                    byte[] buf = new byte[len_img];
                    din.read(buf);
                    ChannelInfo.img_logos[i] = Image.createImage(buf, 0, len_img);
                }
            }

            ChannelInfo.long_number = din.readUTF();
            ChannelInfo.instruction_word = din.readUTF();
            // Price is read as a signed byte, so the stored value lies in -128..127 tenths.
            ChannelInfo.price = din.readByte();
            ChannelInfo.FreeInstructionWord = din.readUTF();
            ChannelInfo.freeNum = din.readByte();
            ChannelInfo.maxPrice = din.readByte();
            ChannelInfo.freeLongNumber = din.readUTF();
            ChannelInfo.freeFormat =  din.readByte() == 1;
            
            
            din.close();
            bin.close();
        } catch(Exception e) {
            e.printStackTrace();
            ok = false;
        }

        return ok;
    }
}
