/*
 * Locates and reads an APK's Signing Block by walking the ZIP structure backwards.
 * findEndOfCentralDirectory finds the End of Central Directory (EoCD) record, and
 * readCentralDirOffset checks and returns where the Central Directory starts. readApkSigningBlock
 * then reads the block that must end exactly there, and parseSigningBlockPairs splits it into
 * ID-to-value buffers. readZipChannelInfo is a separate path that reads a length-prefixed string
 * stored just before marker bytes at the end of a file. The rest are Android helpers for
 * identifiers cached in the "hio_prefs" preferences, AES decryption, network state and a
 * process-wide step log that getApkSigningBlock and getApkPath append to.
 */
package app.apk.signing;

import app.core.HioManager;
import app.error.SdkException;
import app.storage.SdkLog;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import lombok.SneakyThrows;

public class ApkSigningUtils {
    /**
     * Lazily created by log() and only appended to here, so it keeps growing across calls for the
     * life of the process.
     */
    public static StringBuilder log;

    public static String channelName;
    /**
     * Reads two unsigned 32-bit fields relative to the EoCD buffer's position: the Central
     * Directory offset at +16 and its size at +12. The directory must lie before the EoCD and end
     * exactly where the EoCD starts; for example, offset 1000 with size 200 is accepted only when
     * eocdOffset is 1200. Any gap or overlap throws SdkException, so the returned offset is also
     * the end of whatever precedes the directory.
     */
    public static long readCentralDirOffset(ByteBuffer eocd, long eocdOffset)
            throws SdkException {
        // Look up the offset of ZIP Central Directory
        checkLittleEndian(eocd);
        // Masking with 0xffffffffL keeps values of 2^31 and above positive instead of
        // sign-extending them into negatives.
        long cdStartOffset = eocd.getInt(eocd.position() + 16) & 0xffffffffL;
        if (cdStartOffset >= eocdOffset) {
            throw new SdkException(
                    "ZIP Central Directory offset out of range: "
                            + cdStartOffset
                            + ". ZIP End of Central Directory offset: "
                            + eocdOffset);
        }
        checkLittleEndian(eocd);
        long cdSizeBytes = eocd.getInt(eocd.position() + 12) & 0xffffffffL;
        if (cdStartOffset + cdSizeBytes != eocdOffset) {
            throw new SdkException(
                    "ZIP Central Directory is not immediately followed by End of Central"
                            + " Directory");
        }

        return cdStartOffset;
    }

    /**
     * Returns a device id, preferring the copy cached under "imei" in "hio_prefs". It returns ""
     * on Android Q and later or when context is null. Without READ_PHONE_STATE granted nothing is
     * queried and "" comes back. Any exception is printed and the value gathered so far, normally
     * "", is returned.
     */
    public static String getImei(Context context){
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
            return "";
        }
        if (context==null){return "";}
        String deviceId = "";
        try {
            deviceId = getPrefString("hio_prefs",context,"imei","");
            if (!TextUtils.isEmpty(deviceId))return deviceId;
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm==null)return "";
            if (context.checkPermission(Manifest.permission.READ_PHONE_STATE, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                    // Use the first SIM slot that reports a device id
                    int slot = 0;
                    // On two-slot devices slot 1 is asked only when slot 0 reports an empty id; if
                    // both are empty, deviceId stays "".
                    if (TextUtils.isEmpty(tm.getDeviceId(0))) {
                        slot = 1;
                        if (!TextUtils.isEmpty(tm.getDeviceId(1))) {
                            deviceId = tm.getDeviceId(slot);
                        }
                    } else {
                        deviceId = tm.getDeviceId(slot);
                    }
                }else{
                    if (tm.getDeviceId() != null) {
                        deviceId = tm.getDeviceId();
                    }
                }

            }

            // Only non-empty ids are cached, so a failed lookup is tried again on the next call.
            if (!TextUtils.isEmpty(deviceId))
                putPrefString("hio_prefs",context,"imei",deviceId);
            return deviceId;
        }catch (Exception e){
            e.printStackTrace();
            return deviceId;
        }
    }
    /**
     * Only reads the value cached under "oaid"; nothing in this method obtains or stores one, so
     * it returns "" until that key has been written.
     */
    public static String getOaid(Context c){
        if (c==null)return "";
        return getPrefString("hio_prefs",c,"oaid","");
    }
    /**
     * Every absolute getInt, getShort and getLong in this class assumes little-endian ZIP fields.
     * This guard turns a wrongly ordered buffer into an IllegalArgumentException instead of
     * silently misread numbers.
     */
    public static void checkLittleEndian(ByteBuffer bytebuffer) {
        if (bytebuffer.order() != java.nio.ByteOrder.LITTLE_ENDIAN) {
            throw new IllegalArgumentException(
                    "ByteBuffer byte order must be little endian");
        }
    }


    /**
     * Reads the last 22 + maxCommentLength bytes, capped by the file size, into one buffer and
     * searches it for the EoCD record. Returns null when the file is shorter than 22 bytes or
     * nothing matches. Otherwise it returns a little-endian slice starting at the record, plus the
     * record's absolute offset. With a 100-byte file and maxCommentLength 0, the footer covers
     * bytes 78..99, only index 0 is tested, and a match yields offset 78.
     */
    public static Pair<ByteBuffer, Long> findEndOfCentralDirectory(
            RandomAccessFile apk, int maxCommentLength) throws IOException {
        if ((maxCommentLength < 0) || (maxCommentLength > 65535)) {
            throw new IllegalArgumentException("maxCommentSize: " + maxCommentLength);
        }

        long fileSize = apk.length();

        // 22 bytes: size of the EoCD record without its comment
        if (fileSize < 22) {
            // No space for EoCD record in the file.
            return null;
        }

        // The cap keeps the footer from reaching before byte 0; a 30-byte file, for example,
        // allows at most an 8-byte comment.
        int maxMatchedCommentSize = (int) Math.min(maxCommentLength, fileSize - 22);
        ByteBuffer footer = ByteBuffer.allocate(
                22 + maxMatchedCommentSize);
        footer.order(java.nio.ByteOrder.LITTLE_ENDIAN);
        apk.seek(fileSize - footer.capacity());
        apk.readFully(footer.array(), footer.arrayOffset(), footer.capacity());

        // Scan backwards for the EoCD signature whose comment length field matches the bytes after it
        checkLittleEndian(footer);
        int footerCapacity = footer.capacity();
        int eocdOffsetInFooter = -1;
        if (footerCapacity >= 22) {
            int commentIndexUpperBound = footerCapacity - 22;
            int maxCommentSize = Math.min(commentIndexUpperBound, 65535);
            // Candidates are tried from the end backwards, so the record with the shortest comment
            // wins. Requiring the stored comment length to equal the distance to the end of the
            // file rejects signature bytes that merely appear inside a comment.
            for (int commentLength = 0; commentLength <= maxCommentSize; commentLength++) {
                int eocdIndex = commentIndexUpperBound - commentLength;
                if ((footer.getInt(eocdIndex) == 101010256) &&
                        ((footer.getShort(eocdIndex + 20) & 0xffff) == commentLength)) {
                    eocdOffsetInFooter = eocdIndex;
                    break;
                }
            }
        }
        if (eocdOffsetInFooter == -1) {
            // No EoCD record found in the footer.
            return null;
        }

        // EoCD found
        ((Buffer) footer).position(eocdOffsetInFooter);
        // slice() starts at the record, so readCentralDirOffset can read fields relative to the
        // returned buffer's position 0.
        ByteBuffer eocd = footer.slice();
        eocd.order(java.nio.ByteOrder.LITTLE_ENDIAN);
        // The absolute offset is where the footer was read from plus the record's index inside it.
        return new Pair<>(
                eocd,
                fileSize - footer.capacity() + eocdOffsetInFooter);
    }

    /**
     * Returns the whole block, including its leading size field and its 24-byte footer, together
     * with the block's start offset. The footer holds the block size in its first 8 bytes,
     * followed by two fixed 64-bit magic values that must both match or SdkException is thrown.
     * For example, a footer size of 4088 gives totalSize 4096, so the block is read from
     * centralDirectoryHeaderOffset - 4096 and its first 8 bytes must also hold 4088.
     */
    public static Pair<ByteBuffer, Long> readApkSigningBlock(RandomAccessFile archive, long centralDirectoryHeaderOffset)
            throws SdkException, IOException {

        // APK Signing Block, which immediately precedes the ZIP Central Directory:
        //   * uint64: size of the rest of the APK Signing Block, *not* including the 8
        //     bytes for the size field itself.
        //   * repeated ID-value pairs:
        //     * uint64: size of the ID field and the value field of this ID-value pair
        //     * uint32: ID
        //     * (size - 4) bytes: value
        //   * uint64: size of the rest of the APK Signing Block, same as the first field
        //   * uint128: magic

        if (centralDirectoryHeaderOffset < 32) {
            // Fewer than 32 bytes cannot hold the 8-byte header plus the 24-byte footer.
            throw new SdkException(
                    "APK too small for APK Signing Block. ZIP Central Directory offset: " + centralDirectoryHeaderOffset);
        }
        // Read the APK Signing Block's footer which contains the size of the APK Signing Block, and
        // the magic.
        ByteBuffer footer = ByteBuffer.allocate(24);
        footer.order(java.nio.ByteOrder.LITTLE_ENDIAN);
        archive.seek(centralDirectoryHeaderOffset - footer.capacity());
        archive.readFully(footer.array(), footer.arrayOffset(), footer.capacity());
        if ((footer.getLong(8) != 2334950737559900225L)
                || (footer.getLong(16) != 3617552046287187010L)) {
            throw new SdkException("No APK Signing Block before ZIP Central Directory");
        }

        long apkSigBlockSizeInFooter = footer.getLong(0);
        // The size counts everything after the first 8 bytes, so it is at least the footer's 24
        // bytes. The upper bound keeps size + 8 within an int for the allocation below.
        if ((apkSigBlockSizeInFooter < footer.capacity())
                || (apkSigBlockSizeInFooter > Integer.MAX_VALUE - 8)) {
            throw new SdkException("APK Signing Block size out of range: " + apkSigBlockSizeInFooter);
        }
        int totalSize = (int) (apkSigBlockSizeInFooter + 8);

        // The contents of APK Signing Block is located at range
        // [ZIP Central Directory Offset - APK Signing Block Length, ZIP Central Directory Offset)
        long apkSigBlockOffset = centralDirectoryHeaderOffset - totalSize;
        if (apkSigBlockOffset < 0) {
            throw new SdkException(
                    "APK Signing Block offset out of range: " + apkSigBlockOffset);
        }

        // Read APK Signing Block data which includes APK Signing Block Footer.
        ByteBuffer apkSigBlock = ByteBuffer.allocate(totalSize);
        apkSigBlock.order(java.nio.ByteOrder.LITTLE_ENDIAN);
        archive.seek(apkSigBlockOffset);
        archive.readFully(apkSigBlock.array(), apkSigBlock.arrayOffset(), apkSigBlock.capacity());

        // The header and footer sizes must agree; a mismatch means the bytes before the directory
        // do not form one consistent block.
        long apkSigBlockSizeInHeader = apkSigBlock.getLong(0);
        if (apkSigBlockSizeInHeader != apkSigBlockSizeInFooter) {
            throw new SdkException(
                    "APK Signing Block sizes in header and footer do not match: "
                            + apkSigBlockSizeInHeader + " vs " + apkSigBlockSizeInFooter);
        }

        return new Pair<>(apkSigBlock, apkSigBlockOffset);
    }

    /**
     * Reads the file's trailing bytes and compares them with KeyHolder.key. On a match, the two
     * bytes before them are a little-endian signed length, and that many bytes before the length
     * are decoded as UTF-8. For a 1000-byte file and an 8-byte key, the length sits at 990..991,
     * and a length of 10 means the text spans 980..989. A non-matching tail or a length of zero or
     * less throws an Exception that SneakyThrows lets escape undeclared. The file is closed in all
     * cases.
     */
    @SneakyThrows
    public  static String readZipChannelInfo(File zipFile) {
        RandomAccessFile archive = null;
        try{
            archive = new RandomAccessFile(zipFile, "r");
            long fileLength = archive.length();
            int magicLength = KeyHolder.key.length;
            byte[] magic = new byte[magicLength];
            long offset = fileLength - KeyHolder.key.length;
            archive.seek(offset);
            archive.readFully(magic);
            boolean isMagic = false;
            if(magicLength == KeyHolder.key.length){
                isMagic = true;
                for (int i = 0; i < KeyHolder.key.length; i++) {
                    if(magic[i] != KeyHolder.key[i]){
                        isMagic = false;
                        break;
                    }
                }
            }
            if(isMagic){
                offset -= 2;
                archive.seek(offset);
                byte[] lengthBytes = new byte[2];
                archive.readFully(lengthBytes);
                ByteBuffer lengthBuffer = ByteBuffer.wrap(lengthBytes);
                lengthBuffer.order(ByteOrder.LITTLE_ENDIAN);
                // Because the value is a signed short, stored lengths of 32768 or more read as
                // negative and end in the "not found" exception.
                short channelLength = lengthBuffer.getShort(0);
                if(channelLength > 0){
                    offset -= channelLength;
                    archive.seek(offset);
                    byte[] buf = new byte[channelLength];
                    archive.readFully(buf);
                    return new String(buf, "UTF-8");
                }
                throw new Exception("zip channel info not found");
            }else{
                throw new Exception("zip v1 magic not found");
            }
        }finally {
            if(archive != null){
                archive.close();
            }
        }
    }
    /**
     * Returns null when the path is missing or is not a regular file. Every other failure (no
     * EoCD, ZIP64, a bad Central Directory or a bad Signing Block) surfaces as an undeclared
     * SdkException through SneakyThrows. The returned buffer is the full block from
     * readApkSigningBlock, ready for parseSigningBlockPairs, and the file is closed before
     * returning.
     */
    @SneakyThrows
    public static ByteBuffer getApkSigningBlock(File apk, Context context)  {
        RandomAccessFile archive = null;
        log("{channel_name_step getApkSigningBlock 1 }");
        if(!apk.exists() || !apk.isFile()){
            log("{channel_name_step getApkSigningBlock 2 }");
            return null;
        }
        try {
            archive = new RandomAccessFile(apk, "r");
            // Find the ZIP End of Central Directory (EoCD) record.
            Pair<ByteBuffer, Long> eocdAndOffsetInFile;
            long fileSize = archive.length();
            if (fileSize < 22) {
                throw new SdkException("Not an APK file: ZIP End of Central Directory record not found");
            }
            // Check first for an EoCD record without a comment.
            // If that fails, do a more exhaustive search for the EoCD record.

            eocdAndOffsetInFile = findEndOfCentralDirectory(archive, 0);

            if (eocdAndOffsetInFile == null) {
                eocdAndOffsetInFile = findEndOfCentralDirectory(archive, 65535);
            }
            if (eocdAndOffsetInFile == null) {
                throw new SdkException("Not an APK file: ZIP End of Central Directory record not found");
            }
            ByteBuffer eocd = eocdAndOffsetInFile.first;
            long eocdOffset = eocdAndOffsetInFile.second;
            // Look for Zip64 locator (20 bytes before the EoCD record)
            long zip64EndOfCdLocatorOffset = eocdOffset - 20;
            boolean zip64 = false;
            if (zip64EndOfCdLocatorOffset >= 0) {
                archive.seek(zip64EndOfCdLocatorOffset);
                zip64 = archive.readInt() == 1347094023;
            }

            if (zip64) {
                log("{channel_name_step getApkSigningBlock 3 ZIP64 APK not supported }");
                throw new SdkException("ZIP64 APK not supported");
            }
            // Find the APK Signing Block. The block immediately precedes the Central Directory.
            long centralDirOffset = readCentralDirOffset(eocd, eocdOffset);
            Pair<ByteBuffer, Long> apkSigningBlockAndOffsetInFile = readApkSigningBlock(archive,centralDirOffset);
            ByteBuffer apkSigningBlock = apkSigningBlockAndOffsetInFile.first;
            log("{channel_name_step getApkSigningBlock 4 }");
            return apkSigningBlock;
        } finally {
            if (archive != null) {
                archive.close();
            }
        }
    }

    // Parse entry-pairs from APK Signing Block
    @SneakyThrows
    public static Map<Integer, ByteBuffer> parseSigningBlockPairs(ByteBuffer apkSigningBlock) {
        // Splits the block into entries, each an 8-byte length, a 4-byte ID and length - 4 value
        // bytes. Every ID maps to a little-endian slice of its value that shares the block's
        // memory. The caller's position and limit are restored before parsing starts. Entries keep
        // file order; a repeated ID keeps its first place in iteration but takes the later value.
        // A length below 4 or beyond the remaining bytes throws SdkException.
        checkLittleEndian(apkSigningBlock);
        // The ID-value pairs lie between the 8-byte size header and the 24-byte footer
        int end = apkSigningBlock.capacity() - 24;
        if (end < 8) {
            throw new IllegalArgumentException("end < start: " + end + " < 8");
        }
        int capacity = apkSigningBlock.capacity();
        if (end > apkSigningBlock.capacity()) {
            throw new IllegalArgumentException("end > capacity: " + end + " > " + capacity);
        }
        int originalLimit = apkSigningBlock.limit();
        int originalPosition = apkSigningBlock.position();
        ByteBuffer pairs;
        try {
            ((Buffer) apkSigningBlock).position(0);
            ((Buffer) apkSigningBlock).limit(end);
            ((Buffer) apkSigningBlock).position(8);
            pairs = apkSigningBlock.slice();
            pairs.order(apkSigningBlock.order());
        } finally {
            ((Buffer) apkSigningBlock).position(0);
            ((Buffer) apkSigningBlock).limit(originalLimit);
            ((Buffer) apkSigningBlock).position(originalPosition);
        }
        int entryCount = 0;
        Map<Integer, ByteBuffer> result = new LinkedHashMap<>();
        while (pairs.hasRemaining()) {
            entryCount++;
            if (pairs.remaining() < 8) {
                throw new SdkException("Insufficient data to read size of APK Signing Block entry #" + entryCount);
            }
            long lenLong = pairs.getLong();
            if ((lenLong < 4) || (lenLong > Integer.MAX_VALUE)) {
                throw new SdkException("APK Signing Block entry #" + entryCount + " size out of range: " + lenLong);
            }
            int len = (int) lenLong;
            // Computed from the position right after the length field, so the next entry starts
            // len bytes later however the value slice moves the position. For len 12 this means a
            // 4-byte ID, an 8-byte value, and the next entry 12 bytes on.
            int nextEntryPos = pairs.position() + len;
            if (len > pairs.remaining()) {
                throw new SdkException("APK Signing Block entry #" + entryCount + " size out of range: " + len + ", available: " + pairs.remaining());
            }
            int id = pairs.getInt();
            int valueSize = len - 4;
            if (valueSize < 0) {
                throw new IllegalArgumentException("size: " + valueSize);
            }
            int entryLimit = pairs.limit();
            int valuePosition = pairs.position();
            int valueEnd = valueSize + valuePosition;
            if ((valueEnd < valuePosition) || (valueEnd > entryLimit)) {
                throw new BufferUnderflowException();
            }
            ((Buffer) pairs).limit(valueEnd);
            ByteBuffer value;
            try {
                value = pairs.slice();
                value.order(pairs.order());
                ((Buffer) pairs).position(valueEnd);
            } finally {
                ((Buffer) pairs).limit(entryLimit);
            }
            result.put(id, value);
            if(id==1896449818){
                System.out.println("find V2 signature block Id : 1896449818");
            }
            ((Buffer) pairs).position(nextEntryPos);
        }


        // A block with no entries is treated as an error rather than returned as an empty map.
        if (result.isEmpty()) {
            throw new SdkException("not have Id-Value Pair in APK Signing Block entry #" + entryCount);
        }
        return result;
    }

    /**
     * Formats epoch milliseconds with the default locale and time zone, building a new formatter
     * on every call.
     */
    public static String formatTime(long time){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.getDefault());
        java.util.Date date=new java.util.Date(time);
        return sdf.format(date);
    }
    /**
     * Returns the installed APK path from ApplicationInfo.sourceDir. It returns null when that
     * info is missing or any Throwable occurs, and each branch appends its own step marker to log.
     */
    public static String getApkPath(Context c) {
        String path=null;
        log("{channel_name_step 2-1-1}");
        try {
            ApplicationInfo applicationInfo = c.getApplicationInfo();
            if (applicationInfo==null){log("{channel_name_step 2-1-2}");return null;}
            path = applicationInfo.sourceDir;
            log("{channel_name_step 2-1-3: "+path+"}");
        } catch (Throwable e) {
            e.printStackTrace();
            log("{channel_name_step 2-1-4: "+e.getMessage()+"}");
        }
        return path;
    }

    // Get preference string value by key
    // @param prefFile preference file name
    // @param context context
    // @param key key
    // @param defVal The value to return if this preference does not exist.
    // @return Indicate default value if the preference does not exist
    public static String getPrefString(String prefFile, Context context, String key, String defVal) {
        if (context == null) {
            return defVal;
        }
        SharedPreferences prefs = context.getSharedPreferences(prefFile, Context.MODE_PRIVATE);
        return prefs.getString(key, defVal);
    }
    /**
     * Base64-decodes text and decrypts it with AES in ECB mode with PKCS5 padding, returning the
     * plaintext as UTF-8. The key's default-charset bytes are used directly, so they must be 16,
     * 24 or 32 bytes long. Any failure, such as bad Base64, a wrong key or bad padding, is logged
     * through SdkLog and returns null.
     */
    public static String decryptAes(String text,String key){
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            SecretKeySpec aesKey = new SecretKeySpec(key.getBytes(), "AES");
            c.init(Cipher.DECRYPT_MODE, aesKey);
            byte[] d = c.doFinal(Base64.decode(text,Base64.DEFAULT));
            return new String(d,StandardCharsets.UTF_8);
        }catch (Exception e){
            SdkLog.error(e.getMessage());
            return null;
        }
    }
    /**
     * Creates the shared buffer on first use and appends with no separator, so callers wrap each
     * entry in their own braces.
     */
    public static void log(String m) {
        if (log ==null){
            log =new StringBuilder();
        }
        log.append(m);
    }

    /**
     * Returns false when HioManager has no oaidSupport set; otherwise returns whatever its
     * isSupport() reports.
     */
    public static boolean isSupported(){
        if (HioManager.getInstance().oaidSupport!=null){
            return HioManager.getInstance().oaidSupport.isSupport();
        }
        return false;
    }

    public static boolean getPrefBoolean(String prefFile, Context context, String key, boolean defVal) {
        if (context == null) {
            return defVal;
        }
        SharedPreferences prefs = context.getSharedPreferences(prefFile, Context.MODE_PRIVATE);
        return prefs.getBoolean(key, defVal);
    }
    public static String unescapeUnicode(String unicodeStr) {
        Pattern pUni =Pattern.compile("(\\\\u(\\p{XDigit}{4}))");
        Matcher m = pUni.matcher(unicodeStr);
        while (m.find())
            unicodeStr = unicodeStr.replace(Objects.requireNonNull(m.group(1)), (char) Integer.parseInt(Objects.requireNonNull(m.group(2)),16) + "");
        return unicodeStr;
    }
    // Put string value with key into preference
    // @param prefFile preference file name
    // @param context context
    // @param key key
    // @param value value
    public static void putPrefString(String prefFile, Context context, String key, String value) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor e = context.getSharedPreferences(prefFile, Context.MODE_PRIVATE).edit();
        e.putString(key, value);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the caller does not wait for storage.
        e.apply();
    }
    /**
     * On Android M and later, returns true only when the active network's capabilities report
     * Wi-Fi, cellular or Ethernet transport; other transports or null capabilities give false.
     * Older versions fall back to NetworkInfo.isConnected(). A null context or a missing
     * ConnectivityManager returns false.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }

        ConnectivityManager connectivity = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network activeNetwork = connectivity.getActiveNetwork();
            NetworkCapabilities networkCapabilities = connectivity.getNetworkCapabilities(activeNetwork);
            if (networkCapabilities != null) {
                if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                    return true;
                }
            }
            return false;
        } else {
            NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
            return networkInfo !=null && networkInfo.isConnected();
        }
    }

}
