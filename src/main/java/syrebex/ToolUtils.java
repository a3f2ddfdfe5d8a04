/*
 * Stateless Android helpers: checking the network type, filling a WatchInfo from PackageManager,
 * an MD5 hex digest, DES encryption to Base64, date formatting, and storing one tool id.
 * saveToolId and loadToolId must use the same preference file and key, "too_id", to see each
 * other's value.
 */
package syrebex;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.format.DateFormat;
import android.util.Base64;

import com.calvatix.back.WatchInfo;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class ToolUtils {
  private static byte[] seedBytes = { 1, 2, 3, 4, 5, 6, 7, 8 };

  public static boolean isWifiOrEthernetConnected(Context context) {
    ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo info = connManager.getActiveNetworkInfo();
    boolean result = false;
    if (info != null && info.isConnected()) {
      // Only a connected Wi-Fi or Ethernet network counts. Mobile data, or no active network,
      // gives false.
      result = (info.getType() == ConnectivityManager.TYPE_WIFI) || (info.getType() == ConnectivityManager.TYPE_ETHERNET);
    }
    return result;
  }

  public static void fillAppInfo(PackageManager pm, WatchInfo watchInfo) {
    ApplicationInfo appInfo = null;
    try {
      appInfo = pm.getApplicationInfo(watchInfo.mPackageName, 0);
    } catch (NameNotFoundException e) {
      e.printStackTrace();
    }
    if (appInfo != null) {
      CharSequence label = appInfo.loadLabel(pm);
      // Labels that come back as another CharSequence type, such as styled text, are skipped, and
      // mLabel keeps its old value.
      if (label instanceof String) {
        watchInfo.mLabel = (String) label;
      }
      // Updated system apps count as system too.
      if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0 || (appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) > 0) {
        watchInfo.mIsSystem = true;
      } else {
        watchInfo.mIsSystem = false;
      }
    }
  }

  public static String md5(String time, String content) {
    try {
      MessageDigest md = MessageDigest.getInstance("md5");
      StringBuilder sb = new StringBuilder();
      // time and content are joined with no separator, so ("12", "3") and ("1", "23") hash alike.
      // A null argument is appended as "null".
      sb.append(time).append(content);
      byte[] md5Bytes = sb.toString().getBytes(Charset.forName("UTF-8"));
      md.update(md5Bytes);
      md5Bytes = md.digest();
      if (md5Bytes != null && md5Bytes.length > 0) {
        String md5 = "";
        for (int i = 0; i < md5Bytes.length; ++i) {
          byte b = md5Bytes[i];
          // Each byte becomes two lowercase hex digits, one per nibble. Masking after the shift
          // handles negative bytes: -1 gives "ff" and 10 gives "0a", for 32 characters in all.
          md5 += String.format("%1$x%2$x", (b >> 4) & 0x0F, b & 0x0F);
        }
        return md5;
      }
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }
    return null;
  }

  public static String desEncrypt(String plainText, String key) throws Exception {
    try {
      // 创建一个DESKeySpec对象
      DESKeySpec spec = new DESKeySpec(key.getBytes());
      // 创建一个密匙工厂，然后用它把DESKeySpec对象转换成一个SecretKey对象
      SecretKey skey = SecretKeyFactory.getInstance("DES").generateSecret(spec);
      // Cipher对象实际完成加密操作
      Cipher cipher = Cipher.getInstance("DES/CBC/PKCS7Padding");
      // 用密匙初始化Cipher对象
      IvParameterSpec iv = new IvParameterSpec("12345678".getBytes());
      cipher.init(Cipher.ENCRYPT_MODE, skey, iv);
      // 现在，获取数据并加密
      byte[] data = plainText.getBytes(Charset.forName("UTF-8"));
      // PKCS7 padding always adds 1 to 8 bytes, so 5 plaintext bytes encrypt to 8 and 8 bytes
      // encrypt to 16.
      byte[] encryptedData = cipher.doFinal(data);
      // DEFAULT Base64 wraps long output and ends with a newline, which callers may need to strip.
      // For example, 8 encrypted bytes give 12 characters plus the newline.
      return Base64.encodeToString(encryptedData, Base64.DEFAULT);
    } catch (Exception e0) {
      throw new Exception(e0);
    }
  }

  public static String formatDate(Calendar c) {
    // Produces a zero-padded four-digit year, month and day joined by hyphens.
    return (String) DateFormat.format("yyyy-MM-dd", c);
  }

  public static boolean saveToolId(Context context, String toolId) {
    if (context != null && toolId != null) {
      SharedPreferences sp = context.getSharedPreferences("calvatix_tool", Context.MODE_PRIVATE);
      // commit writes synchronously and returns whether the write succeeded.
      return sp.edit().putString("too_id", toolId).commit();
    }
    return false;
  }

  public static String loadToolId(Context context) {
    if (context != null) {
      SharedPreferences sp = context.getSharedPreferences("calvatix_tool", Context.MODE_PRIVATE);
      // Returns null when no id has been saved.
      return sp.getString("too_id", null);
    }
    return null;
  }
}
