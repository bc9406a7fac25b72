/*
 * Checks that media files reach the watch and that each finished transfer goes back to the right
 * requester. A voice message must not be pushed with 100 until QQ reports its file ready, while a
 * face request (102) is served at the same time. After run(), the 100 push must carry the voice
 * id, status and sample rate, with the file bytes on the watch. The 103 reply must carry the face
 * file, and the contact row must store a face hash and a "<uin>.png" path.
 */
package com.tencent.tws.phoneside.qq;

import static com.tencent.tws.phoneside.qq.QQTestEnv.read;
import static com.tencent.tws.phoneside.qq.QQTestEnv.run;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.Environment;

import com.tencent.mobileqq.openapi.sdk.MobileQQApi;
import com.tencent.tws.framework.stub.WatchStandIn;
import com.tencent.tws.proto.GetQQFaceReq;
import com.tencent.tws.proto.GetQQFaceRes;
import com.tencent.tws.proto.QQMessageItem;
import com.tencent.tws.proto.QQMessageItemReq;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class QQFilesTest {

    @Test
    public void voiceAndFaceFilesReachTheWatchAndEachCompletionItsSender() {
        // Set before any run(), so every later step sees external storage as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        WatchStandIn watch = WatchStandIn.reset();
        watch.connect();
        MobileQQApi qq = QQTestEnv.signedInWithQQSwitchOn();
        // The contact is given face bytes {1, 2, 3}; the file named in the 103 reply must hold
        // exactly these bytes.
        qq.addContact("20002", "Alice", new byte[] {1, 2, 3});
        qq.login("10001");
        run();

        String voice = qq.addVoiceMessage("20002", 0, new byte[] {5, 6, 7, 8}, 16000);
        run();
        assertNull(watch.lastSent(100)); // held until its file is on the watch

        // The watch asks for the face (102) while QQ finishes the voice file: two transfers at once.
        QQMessageItem ask = new QQMessageItem();
        ask.uin = "20002";
        ArrayList<QQMessageItem> asks = new ArrayList<QQMessageItem>();
        asks.add(ask);
        watch.sendToPhone(102, new GetQQFaceReq(asks));
        // The face request and the voice-ready signal are both queued before a single run(), so
        // the two transfers are handled in the same pass.
        qq.voiceFileReady(voice);
        run();

        QQMessageItem item = read(watch.lastSent(100), new QQMessageItemReq()).messages.get(0);
        assertEquals(voice, item.msgId);
        assertEquals(1003, item.mediaStatus);
        assertEquals(16000, item.sampleRate);
        assertArrayEquals(new byte[] {5, 6, 7, 8}, watch.file(item.mediaPath));

        GetQQFaceRes face = read(watch.lastSent(103), new GetQQFaceRes());
        assertEquals("20002", face.uin);
        assertArrayEquals(new byte[] {1, 2, 3}, watch.file(face.facePath));
        QQContactModel contact = new QQContactDao(RuntimeEnvironment.getApplication()).getContactByUin("20002");
        assertNotNull(contact.faceMd5);
        // Only the file name is compared, so the check does not depend on the storage directory.
        assertEquals("20002.png", new java.io.File(contact.facePath).getName());
    }
}
