package com.netease.account.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class AESUtilTest {

    private static final String KEY = "000102030405060708090a0b0c0d0e0f";

    @Test
    public void encryptsAes128EcbWithPkcs5Padding() throws Exception {
        // FIPS-197 C.1: one full block, then the whole padding block.
        String hex = AESUtil.byte2hex(AESUtil.encrypt(AESUtil.hex2byte("00112233445566778899aabbccddeeff"),
                AESUtil.hex2byte(KEY)));
        assertEquals(64, hex.length());
        assertEquals("69C4E0D86A7B0430D8CDB78070B4C55A", hex.substring(0, 32));
    }

    @Test
    public void hexCipherTextDecryptsBackAndBadInputGivesNull() throws Exception {
        byte[] key = AESUtil.hex2byte(KEY);
        String params = "username=a@163.com&password=5f4dcc3b5aa765d61d8327deb882cf99";
        String hex = AESUtil.byte2hex(AESUtil.encrypt(params.getBytes(StandardCharsets.UTF_8), key));
        assertArrayEquals(params.getBytes(StandardCharsets.UTF_8),
                AESUtil.decrypt(AESUtil.hex2byte(hex.toLowerCase()), key));
        assertNull(AESUtil.decrypt(AESUtil.hex2byte("0011"), key));
        assertNull(AESUtil.decrypt(AESUtil.hex2byte(hex), new byte[0]));
    }
}
