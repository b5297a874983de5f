/*
 * Connects a WellnessCommunication to Band, a Bluetooth subclass that speaks the packet protocol,
 * and drives the app's commands through it. Band reassembles each request from 20-byte packets,
 * acks every block of up to 32, and answers with the responder's bytes once the length written
 * earlier has arrived. The answer goes back as its length followed by packets in blocks of 32, and
 * each later block waits for the app's ack. Every callback runs on Band's single radio thread, and
 * each test waits on a blocking queue that the app's callbacks fill.
 */
package com.epson.pulsenseview.wellnesscommunication;

import org.robolectric.RuntimeEnvironment;

import com.epson.pulsenseview.wellnesscommunication.bluetooth.Bluetooth;
import com.epson.pulsenseview.wellnesscommunication.callback.CompletionCallback;
import com.epson.pulsenseview.wellnesscommunication.callback.DisconnectCallback;
import com.epson.pulsenseview.wellnesscommunication.callback.NotificationCallback;
import com.epson.pulsenseview.wellnesscommunication.callback.WriteCompletionCallback;
import com.epson.pulsenseview.wellnesscommunication.constant.ErrorCode;
import com.epson.pulsenseview.wellnesscommunication.constant.IndexTableFilter;
import com.epson.pulsenseview.wellnesscommunication.constant.Result;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Runs the app's command, controller and stream classes against a wristband that speaks the
 * packet protocol on the data service, so request framing, block acks and response parsing are
 * checked end to end.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WristableDataCommandTest {
    private static final Result OK = new Result(ErrorCode.NoError);

    /** The band side: collects download packets, acks blocks, answers on the upload side. */
    static class Band extends Bluetooth {
        /**
         * A single thread, so completions and notifications reach the app in the order Band posts
         * them.
         */
        final ExecutorService radio = Executors.newSingleThreadExecutor();
        final Map<String, NotificationCallback> notify = new ConcurrentHashMap<>();
        final List<byte[]> downPackets = Collections.synchronizedList(new ArrayList<>());
        final List<Integer> uploadOrders = Collections.synchronizedList(new ArrayList<>());
        /**
         * Gathers the request's payload bytes across blocks until their count equals requestSize.
         */
        final ByteArrayOutputStream request = new ByteArrayOutputStream();
        Function<byte[], byte[]> responder;
        int requestSize;
        /**
         * At -1, blocks are acked normally; at 0 or more, every completed block gets a resend
         * request from that sequence instead of an ack.
         */
        int resendFirstBlockFrom = -1;
        /**
         * The response packets, with upIndex as the index of the next one to send; sendBlock moves
         * upIndex forward as blocks go out.
         */
        List<byte[]> upPackets;
        int upIndex;

        /** The radio thread hands each callback over with its Caller.post, as Bluetooth's GATT callback does. */
        void post(Runnable r) { radio.execute(r); }

        /**
         * Notifications also go through the radio thread, so they never overtake a write
         * completion queued before them.
         */
        void send(String uuid, byte[] value) { post(() -> NotificationCallback.Caller.post(notify.get(uuid), value)); }

        @Override public void setCharacteristicNotificationCallback(String uuid, NotificationCallback cb) {
            if (cb == null) notify.remove(uuid.toUpperCase()); else notify.put(uuid.toUpperCase(), cb);
        }
        @Override public void setCharacteristicNotification(String s, String c, boolean e, CompletionCallback cb) { post(() -> CompletionCallback.Caller.post(cb, OK)); }
        @Override public void setDisconnectObserver(String key, DisconnectCallback cb) { }

        @Override public void writeCharacteristic(String s, String uuid, byte[] data, boolean noResponse, WriteCompletionCallback cb) {
            String c = uuid.toUpperCase();
            // The completion is queued before anything the write triggers, so the app sees its
            // write done before the ack or the answer.
            post(() -> WriteCompletionCallback.Caller.post(cb, uuid, OK));
            if (c.startsWith("B5A60020")) {
                // The first four bytes, little-endian, give the length of the request that
                // follows.
                requestSize = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).getInt();
            } else if (c.startsWith("B5A60022")) {
                downPackets.add(data);
                // Header byte: 0x80 marks the first packet, 0x40 the last, bits 1 to 5 hold the
                // sequence 0 to 31 within a block, and bit 0 is the ninth bit of the payload
                // length held in the next byte.
                int seq = (data[0] & 0x3e) >> 1;
                boolean last = (data[0] & 0x40) != 0;
                // A block ends at sequence 31 or at the last packet; for example, 57 packets form
                // blocks of 32 and 25.
                if (seq == 31 || last) {
                    // Returns before the block is stored or acked.
                    if (resendFirstBlockFrom >= 0) { send("B5A60021-2ED3-E993-896B-CCEB986F8D73", new byte[]{(byte) resendFirstBlockFrom}); return; }
                    // The block's packets are the last seq + 1 received, and each one adds the
                    // length bytes that follow its two header bytes.
                    for (byte[] p : downPackets.subList(downPackets.size() - seq - 1, downPackets.size()))
                        request.write(p, 2, ((p[0] & 1) << 8) | (p[1] & 0xff));
                    send("B5A60021-2ED3-E993-896B-CCEB986F8D73", new byte[]{(byte) 0xAA});
                    // Answers only after the final block is stored and acked, so the response
                    // notifications come after the last ack.
                    if (request.size() == requestSize) respond(responder.apply(request.toByteArray()));
                }
            } else if (c.startsWith("B5A60011")) {
                // Writes here are the app's acks for upload blocks; each is logged in order before
                // the next block is sent.
                uploadOrders.add(data[0] & 0xff);
                if ((data[0] & 0xff) == 0xAA && upIndex < upPackets.size()) sendBlock();
            }
        }

        void respond(byte[] response) {
            upPackets = new ArrayList<>();
            // Each 20-byte packet carries 18 payload bytes, and the sequence wraps at 32. For
            // example, a 10-byte response is one packet with header 0xC0, length 10 and eight 0xAA
            // padding bytes.
            for (int pos = 0, seq = 0; pos < response.length; pos += 18, seq = (seq + 1) % 32) {
                int len = Math.min(18, response.length - pos);
                byte[] p = new byte[20];
                Arrays.fill(p, (byte) 0xAA);
                p[0] = (byte) ((pos == 0 ? 0x80 : 0) | (pos + len == response.length ? 0x40 : 0) | (seq << 1));
                p[1] = (byte) len;
                System.arraycopy(response, pos, p, 2, len);
                upPackets.add(p);
            }
            // The total length goes out first, then the first block; later blocks wait for the
            // app's 0xAA acks.
            send("B5A60010-2ED3-E993-896B-CCEB986F8D73", ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(response.length).array());
            sendBlock();
        }

        void sendBlock() {
            // Sends at most 32 packets from upIndex; 86 packets therefore go out as 32, 32 and 22.
            int end = Math.min(upIndex + 32, upPackets.size());
            for (; upIndex < end; upIndex++) send("B5A60012-2ED3-E993-896B-CCEB986F8D73", upPackets.get(upIndex));
        }
    }

    private WellnessCommunication communication;
    private Band band;

    @Before
    public void setUp() {
        // Creates a fresh instance for each test, and setting its bluetooth field routes all of
        // its GATT calls to Band.
        communication = WellnessCommunication.create(RuntimeEnvironment.getApplication());
        band = new Band();
        communication.bluetooth = band;
    }

    /**
     * Layout: command byte, a little-endian int counting the result byte plus the payload, the
     * result byte, then the payload. For example, a 4-byte payload makes 10 bytes with a length
     * field of 5.
     */
    private static byte[] response(int commandId, int result, byte[] payload) {
        return ByteBuffer.allocate(6 + payload.length).order(ByteOrder.LITTLE_ENDIAN)
                .put((byte) commandId).putInt(1 + payload.length).put((byte) result).put(payload).array();
    }

    @Test
    public void indexTableRequestIsOnePacketAndListComesBack() throws Exception {
        // The payload holds two little-endian 16-bit entries, 0x0003 and 0x0107, which come back
        // as 3 and 263.
        band.responder = req -> response(0x20, 0x00, new byte[]{3, 0, 7, 1});
        BlockingQueue<Object[]> done = new LinkedBlockingQueue<>();
        communication.requestDataClassIndexTable(0x5150, IndexTableFilter.NotUploaded,
                (id, list, result) -> done.add(new Object[]{id, list, result}));
        Object[] r = done.poll(10, TimeUnit.SECONDS);

        assertEquals(ErrorCode.NoError, ((Result) r[2]).getErrorCode());
        assertEquals(0x5150, r[0]);
        assertEquals(Arrays.asList(3, 263), r[1]);
        // first and last packet, sequence 0, 9 payload bytes, padded with 0xAA
        assertArrayEquals(new byte[]{(byte) 0xC0, 9, 0x20, 4, 0, 0, 0, 0x50, 0x51, 0x02, 0x01,
                (byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0xAA},
                band.downPackets.get(0));
        // The 10-byte answer fits in one packet, so the app acks once.
        assertEquals(Collections.singletonList(0xAA), band.uploadOrders);
    }

    @Test
    public void longWriteIsSplitIntoBlocksOf32WithSequencesAndFlags() throws Exception {
        byte[] body = new byte[1000];
        // Byte values run 0 to 255 and repeat, so any shifted or lost byte in the reassembled
        // request shows.
        for (int i = 0; i < body.length; i++) body[i] = (byte) i;
        band.responder = req -> response(0x21, 0x00, new byte[0]);
        BlockingQueue<Object[]> progress = new LinkedBlockingQueue<>();
        communication.updateDataClassBody(0x1600, 0, body, 0, body.length,
                (id, count, end, result) -> progress.add(new Object[]{count, end, result}));
        Object[] last;
        // Progress arrives in several calls, and the loop stops at the one whose end flag is set.
        do { last = progress.poll(10, TimeUnit.SECONDS); } while (last != null && !(Boolean) last[1]);

        assertEquals(ErrorCode.NoError, ((Result) last[2]).getErrorCode());
        assertEquals(1000, last[0]);
        // 18 header bytes + 1000 = 1018 bytes: 57 packets, block 0 = seq 0..31, block 1 = seq 0..24
        assertEquals(57, band.downPackets.size());
        for (int i = 0; i < 57; i++) {
            byte id = band.downPackets.get(i)[0];
            assertEquals(i % 32, (id & 0x3e) >> 1);
            assertEquals(i == 0, (id & 0x80) != 0);
            assertEquals(i == 56, (id & 0x40) != 0);
        }
        byte[] req = band.request.toByteArray();
        assertEquals(0x21, req[0]);
        // The length field counts everything after the command byte and the field itself: 1018 - 5
        // = 1013.
        assertEquals(1013, ByteBuffer.wrap(req, 1, 4).order(ByteOrder.LITTLE_ENDIAN).getInt());
        assertArrayEquals(body, Arrays.copyOfRange(req, 18, req.length));
    }

    @Test
    public void multiBlockResponseIsAckedPerBlockAndDeliveredInChunks() throws Exception {
        byte[] summary = new byte[1536];
        for (int i = 0; i < summary.length; i++) summary[i] = (byte) (i * 7);
        band.responder = req -> response(0x20, 0x00, summary);
        BlockingQueue<Object[]> progress = new LinkedBlockingQueue<>();
        communication.requestDataClassBody(0x5160, 0, 0, 1536,
                (id, data, end, result) -> progress.add(new Object[]{data, end, result}));
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        Object[] r;
        // The data arrives over several callbacks, and their chunks joined in order must rebuild
        // the summary.
        do {
            r = progress.poll(10, TimeUnit.SECONDS);
            assertEquals(ErrorCode.NoError, ((Result) r[2]).getErrorCode());
            got.write((byte[]) r[0]);
        } while (!(Boolean) r[1]);

        assertArrayEquals(summary, got.toByteArray());
        // 1542 bytes = 86 packets = blocks of 32, 32, 22: two block acks and the final ack
        assertEquals(Arrays.asList(0xAA, 0xAA, 0xAA), band.uploadOrders);
    }

    @Test
    public void errorResponsesMapToTheirCodes() throws Exception {
        BlockingQueue<Result> done = new LinkedBlockingQueue<>();
        band.responder = req -> response(0x20, 0x03, new byte[0]);
        // Result byte 3 on command 0x20 maps to CommandInvalidIndex, and no size is passed.
        communication.requestDataClassSize(0x5100, 9, (id, size, result) -> { assertNull(size); done.add(result); });
        assertEquals(ErrorCode.CommandInvalidIndex, done.poll(10, TimeUnit.SECONDS).getErrorCode());

        // A new communication and a new Band, so nothing from the first command carries into the
        // second.
        setUp();
        // The same result byte on command 0xF0 maps to a different code, so the mapping depends on
        // the command.
        band.responder = req -> response(0xF0, 0x03, new byte[0]);
        communication.sendConnectCommand(done::add);
        assertEquals(ErrorCode.CommandSequenceError, done.poll(10, TimeUnit.SECONDS).getErrorCode());
    }

    @Test
    public void sameResendRequestTwiceFailsTheCommand() throws Exception {
        // Every completed block is answered with a resend request from sequence 5 and is never
        // acked.
        band.resendFirstBlockFrom = 5;
        band.responder = req -> response(0x21, 0x00, new byte[0]);
        BlockingQueue<Result> done = new LinkedBlockingQueue<>();
        communication.updateDataClassBody(0x2010, 0, new byte[600], 0, 600, (id, count, end, result) -> { if (end) done.add(result); });

        assertEquals(ErrorCode.CommandInvalidReorder, done.poll(10, TimeUnit.SECONDS).getErrorCode());
        // block 0 once (32 packets), then seq 5..31 once more before the second identical request
        assertEquals(32 + 27, band.downPackets.size());
        // The 33rd packet sent has sequence 5: the first packet of block 0's resent part.
        assertTrue((band.downPackets.get(32)[0] & 0x3e) >> 1 == 5);
    }
}
