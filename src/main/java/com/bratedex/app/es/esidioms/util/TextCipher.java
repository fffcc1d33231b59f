/*
 * Decrypts byte arrays into UTF-8 text with Triple DES in CBC mode, using a key derived from a
 * list of integer ids. setIds must run first, because it stores the ids joined by tabs and decrypt
 * hashes that string into the key. Without it, joinedIds is null and decrypt returns null.
 */
package com.bratedex.app.es.esidioms.util;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class TextCipher {

    String joinedIds;

    private TextCipher(){

    }

    private static final TextCipher instance = new TextCipher();

    public static TextCipher getInstance(){
        return instance;
    }

    //Join ids using tab
    private String joinIds(ArrayList<Integer> ids){
        // Each id is followed by a tab, the last one included: ids 3 and 7 give "3\t7\t".
        String joinedText = "";
        ArrayList<String> strings = new ArrayList<String>();
        for( Integer id : ids)
            strings.add(String.valueOf(id));
        for(String s : strings)
            joinedText += s + "\t";
        return joinedText;
    }

    public String decrypt(final byte[] b) {

        byte[] keyBytes = new byte[0];
        // MD5 yields 16 bytes. copyOf extends them to 24, and the loop copies the first 8 into
        // positions 16 to 23 to fill the 24-byte key.
        try {
            // to make it 24 bytes
            keyBytes = Arrays.copyOf(MessageDigest.getInstance("md5").digest(joinedIds.getBytes("utf-8")), 24);
            for (int j = 0, k = 16; j < 8; )
                keyBytes[k++] = keyBytes[j++];

            final SecretKey key = new SecretKeySpec(keyBytes, "DESede");
            final IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            final Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            byte[] plainTextBytes = cipher.doFinal(b);
            String result = new String(plainTextBytes,"UTF-8");
            return result;
        } catch (Exception ex) {
        }
        // A wrong key, bad padding or missing ids are all swallowed and show up only as this null
        // return.
        return null;
    }

    public void setIds(ArrayList<Integer> ids){
        joinedIds = joinIds(ids);
    }

}
