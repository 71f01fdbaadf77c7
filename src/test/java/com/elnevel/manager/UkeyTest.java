package com.elnevel.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The UKey scan keeps the serials whose check digit is right; a seal image is cached per UKey. */
@RunWith(RobolectricTestRunner.class)
public class UkeyTest {

    @Test
    public void scanReportsTheUkeysWithAValidSerial() {
        // 1209456: its fourth digit 9 is the Luhn digit of 120456; 1208456 has a wrong one, 4209456 a wrong
        // prefix, 1203 is too short; the same UKey found twice is reported once.
        System.setProperty("stub.bluetooth.devices", "1209456@AA:01,1208456,4209456,1203,1209456@AA:01,3203236");
        List<String> found = new ArrayList<>();
        ElneVelBluetoothManager.getInstance(RuntimeEnvironment.getApplication()).startScan(found::addAll);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(List.of("1209456", "3203236"), found);
    }

    @Test
    public void sealImageIsSavedLoadedAndDeleted() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        byte[] image = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        QysCacheManager.savaUkeyDiskCache(context, "1209456", "seal.png", image);
        File file = new File(context.getDir("elnevel", Context.MODE_PRIVATE), "1209456seal.png");
        assertArrayEquals(image, Files.readAllBytes(file.toPath()));
        assertNotNull(QysCacheManager.loadUkeyMemoryCache("1209456"));
        assertNotNull(QysCacheManager.loadUkeyDiskCache(context, "1209456"));
        assertNull(QysCacheManager.loadUkeyDiskCache(context, "3203236"));

        QysCacheManager.deleteUkeyCache(context, "1209456");
        assertFalse(file.exists());
        assertNull(QysCacheManager.loadUkeyDiskCache(context, "1209456"));
        assertNull(QysCacheManager.loadUkeyMemoryCache("1209456"));
    }
}
