/*
 * Checks SrtpContext under the AES128 and NULL profiles with 80- and 32-bit tags: derived keys,
 * the keystream, RTCP encryption with its trailing index word, refusal of altered packets and
 * rollover tracking. send builds headers with chosen sequence numbers and encrypts with one
 * context; received decrypts with another built from the same material, giving the payload as hex
 * or null when refused.
 */
package app.connection;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class SrtpContextTest {
    // RFC 3711 B.3 master key and salt; a header with sequence number 0 and SSRC 0 (as in B.2)
    static final String HEADER = "800000000000000000000000", PAYLOAD = "c0ffee00c0ffee00";
    /**
     * SR is 28 bytes and RR 8, so SR + RR is 36 bytes.
     */
    static final String SR = "80c80006deadbeef0102030405060708090a0b0c0d0e0f1011121314", RR = "80c90001deadbeef";

    static DataBuffer hex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return DataBuffer.wrap(bytes);
    }

    /**
     * The key and salt are passed twice, so every context made here holds the same material and
     * can decrypt another's output.
     */
    static SrtpContext context(String profile) {
        DataBuffer key = hex("e1f97a0d3e018be0d64fa32c06de4139"), salt = hex("0ec675ad498afeebb6960b3aabe6");
        return new SrtpContext(profile, key, salt, key, salt);
    }

    /**
     * The first four header bytes become 8000 and the sequence number in four hex digits, 60000 as
     * ea60; the last eight come from HEADER.
     */
    static DataBuffer[] send(SrtpContext sender, int... sequenceNumbers) {
        DataBuffer[] packets = new DataBuffer[sequenceNumbers.length];
        for (int i = 0; i < packets.length; i++) {
            packets[i] = sender.encryptRtp(RtpHeader.parse(hex(String.format("8000%04x", sequenceNumbers[i]) + HEADER.substring(8))), hex(PAYLOAD));
        }
        return packets;
    }

    static String received(SrtpContext receiver, DataBuffer packet) {
        RtpPacket received = receiver.decryptRtp(packet, null);
        return received == null ? null : received.payload.toHex();
    }

    @Test
    public void srtpDerivesRfc3711KeysAndProtectsWithItsKeystream() {
        for (String profile : new String[]{"SRTP_AES128_CM_HMAC_SHA1_80", "SRTP_AES128_CM_HMAC_SHA1_32"}) {
            SrtpContext ctx = context(profile);
            // Derived session values must match fixed expectations, the same under both tag
            // lengths.
            assertEquals("c61e7a93744f39ee10734afe3ff7a087", DataBuffer.wrap(ctx.rtpEncCipher.key.getEncoded()).toHex());
            assertEquals("30cbbc08863d8c85d49db34a9ae1", DataBuffer.wrap(ctx.rtpEncCipher.salt).toHex());
            assertEquals("cebe321f6ff7716b6fd4ab49af256a156d38baa4", DataBuffer.wrap(ctx.rtpAuthSend.key.getEncoded()).toHex());
            // B.2: session key and salt, whose keystream for SSRC 0 and index 0 is given
            ctx.rtpEncCipher = ctx.rtpDecCipher = new SrtpCipher(hex("2b7e151628aed2a6abf7158809cf4f3c"), hex("f0f1f2f3f4f5f6f7f8f9fafbfcfd"), 2048);
            // 48 zero bytes encrypt to the bare keystream, since XOR with zero changes nothing;
            // after the 12-byte header it fills bytes 12 to 59.
            DataBuffer packet = ctx.encryptRtp(RtpHeader.parse(hex(HEADER)), DataBuffer.wrap(new byte[48]));
            assertEquals(HEADER + "e03ead0935c95e80e166b16dd92b4eb4d23513162b02d0f72a43a2fe4a5f97ab41e95b3bb0a2e8dd477901e4fca894c0",
                    packet.subset(0, 60).toHex());
            // 60 bytes plus a 10-byte tag make 70; with a 4-byte tag, 64.
            assertEquals(profile.endsWith("80") ? 70 : 64, packet.length);
            assertArrayEquals(new byte[48], ctx.decryptRtp(packet, null).payload.toArray());
        }
    }

    @Test
    public void srtcpEncryptsTheBodyAndCarriesTheEFlagAndIndex() {
        SrtpContext ctx = context("SRTP_AES128_CM_HMAC_SHA1_80");
        DataBuffer packet = ctx.encryptRtcp(RtcpPacket.parse(hex(SR + RR)));
        // 36 bytes of packets, a 4-byte word with the E flag and index, then a 10-byte tag.
        assertEquals(36 + 4 + 10, packet.length);
        assertEquals(SR.substring(0, 16), packet.subset(0, 8).toHex());
        assertNotEquals((SR + RR).substring(16), packet.subset(8, 28).toHex());
        // The top bit is the E flag; the index below it goes from 0 to 1 with the next packet.
        assertEquals(0x80000000L, packet.read32(36));
        assertEquals(0x80000001L, ctx.encryptRtcp(RtcpPacket.parse(hex(SR + RR))).read32(36));
        RtcpPacket[] packets = ctx.decryptRtcp(packet);
        assertEquals(SR, packets[0].buffer.toHex());
        assertEquals(RR, packets[1].buffer.toHex());
    }

    @Test
    public void nullCipherProfilesAuthenticateButCarryPlainPayloads() {
        for (String profile : new String[]{"SRTP_NULL_HMAC_SHA1_80", "SRTP_NULL_HMAC_SHA1_32"}) {
            SrtpContext ctx = context(profile);
            DataBuffer packet = ctx.encryptRtp(RtpHeader.parse(hex(HEADER)), hex(PAYLOAD));
            assertEquals(HEADER + PAYLOAD, packet.subset(0, 20).toHex());
            // 8 payload bytes after the 12-byte header make 20, plus the 10- or 4-byte tag.
            assertEquals(profile.endsWith("80") ? 30 : 24, packet.length);
            assertEquals(PAYLOAD, ctx.decryptRtp(packet, null).payload.toHex());
            DataBuffer control = ctx.encryptRtcp(RtcpPacket.parse(hex(SR)));
            assertEquals(SR, control.subset(0, 28).toHex());
            assertEquals(SR, ctx.decryptRtcp(control)[0].buffer.toHex());
        }
    }

    @Test
    public void tamperedPacketsAreRefused() {
        for (String profile : new String[]{"SRTP_AES128_CM_HMAC_SHA1_32", "SRTP_NULL_HMAC_SHA1_80"}) {
            SrtpContext ctx = context(profile);
            DataBuffer packet = ctx.encryptRtp(RtpHeader.parse(hex(HEADER)), hex(PAYLOAD));
            DataBuffer tampered = DataBuffer.wrap(packet.toArray());
            // Byte 13 is in the payload; under the null profile only the tag reveals the change.
            tampered.getData()[13] ^= 1;
            assertNull(ctx.decryptRtp(tampered, null));
            // Refusing the copy must not stop the genuine packet with the same index.
            assertNotNull(ctx.decryptRtp(packet, null));

            DataBuffer control = ctx.encryptRtcp(RtcpPacket.parse(hex(SR)));
            DataBuffer tamperedControl = DataBuffer.wrap(control.toArray());
            // Byte 9 lies past the 8 bytes sent in clear.
            tamperedControl.getData()[9] ^= 1;
            assertNull(ctx.decryptRtcp(tamperedControl));
            assertNotNull(ctx.decryptRtcp(control));
        }
    }

    @Test
    public void rolloverFollowsWrapsOnBothSidesAndOnlyAuthenticPacketsMoveIt() {
        // three wraps without a cipher
        SrtpContext receiver = context("SRTP_NULL_HMAC_SHA1_80");
        // Each step is under half of 65536 ahead, 60000 to 0 being 5536 forward over a wrap, so
        // three wraps are counted.
        for (DataBuffer packet : send(context("SRTP_NULL_HMAC_SHA1_80"), 0, 30000, 60000, 0, 30000, 60000, 0)) {
            assertEquals(PAYLOAD, received(receiver, packet));
        }

        // 200 is sent before the wrap and arrives after it
        receiver = context("SRTP_AES128_CM_HMAC_SHA1_80");
        DataBuffer[] packets = send(context("SRTP_AES128_CM_HMAC_SHA1_80"), 200, 30000, 60000, 100);
        // 200 arrives after 100 of the next cycle but was sent in the earlier one, so only that
        // cycle's rollover value decrypts it.
        for (int i : new int[]{1, 2, 3, 0}) {
            assertEquals(PAYLOAD, received(receiver, packets[i]));
        }

        // a corrupted packet numbered 1000 looks like a wrap after 40000
        receiver = context("SRTP_AES128_CM_HMAC_SHA1_80");
        packets = send(context("SRTP_AES128_CM_HMAC_SHA1_80"), 30000, 40000, 40001);
        DataBuffer corrupted = DataBuffer.wrap(packets[0].toArray());
        // Sequence 1000 trails 40000 by 39000, more than half of 65536.
        corrupted.getData()[2] = 0x03;
        corrupted.getData()[3] = (byte) 0xe8;
        assertEquals(PAYLOAD, received(receiver, packets[1]));
        assertNull(received(receiver, corrupted));
        // These decrypt only if the refused packet left the rollover count where it was.
        for (int i : new int[]{0, 2}) {
            assertEquals(PAYLOAD, received(receiver, packets[i]));
        }
    }
}
