/*
 * Protects and unprotects RTP and RTCP packets in the SRTP style. The constructor derives
 * per-direction encryption ciphers and HMAC-SHA1 contexts from the send and receive master keys.
 * The four encrypt and decrypt methods encrypt payloads under a packet index and then append or
 * check truncated authentication tags. RTP methods build that index from a rollover counter and
 * the sequence number, using separate send and receive tracking state; RTCP uses a plain counter
 * carried in the packet. With a null profile the context only frames or parses packets. close sets
 * a flag and waits for in-flight calls, tracked by volatile busy flags, before disposing the
 * ciphers.
 */
package app.connection;

import common.util.bytes.ByteArrayUtil;
import fm.liveswitch.ILog;

public class SrtpContext {
    /**
     * Shared buffer pool; the copied RTP auth tag and the RTP output packets are taken from it.
     */
    public static DataBufferPool POOL = BufferPool.forClass(SrtpContext.class);
    public static ILog logger;
    /**
     * Labels passed to deriveKey to choose which session key or salt a master-key cipher produces;
     * the RTP encryption key uses label 0x00, written inline in the constructor.
     */
    public static byte rtpSaltLabel = 0x02;
    public static byte rtcpKeyLabel = 0x03;
    public static byte rtcpSaltLabel = 0x05;
    public static byte rtpAuthLabel = 0x01;
    public static byte rtcpAuthLabel = 0x04;

    static {
        // the log provider is read before the class log is created
        ILog defaultLog = LogProvider.defaultLog;
        logger = new ClassLog(SrtpContext.class.getName());
    }

    /**
     * sendLastSeq and receiveLastSeq hold the highest sequence number seen in the current rollover
     * period, or -1 before the first packet; sendRollover and receiveRollover count wraps of the
     * 16-bit sequence number.
     */
    public long lastIndex=-1, sendRollover=0, receiveRollover=0;
    public int sendLastSeq = -1, receiveLastSeq = -1;
    /**
     * SRTCP index for outgoing packets, incremented once per protected compound packet.
     */
    public int rtcpIndex=0;

    /**
     * Each encrypt or decrypt method sets its own busy flag for the length of a call so close can
     * wait for it; once closed is set, new calls return null.
     */
    public volatile boolean closed=false;
    public volatile boolean encryptingRtp = false;
    public volatile boolean encryptingRtcp = false;
    public volatile boolean decryptingRtp = false;
    public volatile boolean decryptingRtcp = false;

    /**
     * Set only when the constructor gets a null profile; then no keys are derived and packets
     * cross unprotected.
     */
    public boolean passThrough;
    public SrtpCipher rtpEncCipher, rtcpEncCipher, rtpDecCipher, rtcpDecCipher;
    public HmacContext rtpAuthSend, rtcpAuthSend, rtpAuthRecv, rtcpAuthRecv;

    /**
     * Number of HMAC output bytes kept as the tag: 4 or 10 for RTP depending on the profile,
     * always 10 for RTCP.
     */
    public int rtpAuthTagLength, rtcpAuthTagLength;

    /**
     * For a null profile only passThrough is set. Otherwise one key-derivation cipher is built per
     * direction from its master key and salt. Encryption ciphers, with 16-byte keys and 14-byte
     * salts, are derived only for the two AES profiles. HMAC keys of 20 bytes are derived for
     * every non-null profile, so other profiles authenticate packets but leave payloads in clear.
     */
    public SrtpContext(String protectionProfile, DataBuffer sendRtpKey, DataBuffer sendRtpSalt, DataBuffer recvRtpKey, DataBuffer recvRtpSalt)
    {
        ReportParser.initialize();
        if (protectionProfile == null)
        {
            passThrough = true;
        }
        else
        {
            // Each direction's session keys come only from that direction's own master key and
            // salt.
            SrtpCipher rtpKdfSend = new SrtpCipher(sendRtpKey, sendRtpSalt, 0);
            SrtpCipher rtpKdfRecv = new SrtpCipher(recvRtpKey, recvRtpSalt, 0);

            if (NullSafe.isEqual(protectionProfile, "SRTP_AES128_CM_HMAC_SHA1_32") || NullSafe.isEqual(protectionProfile, "SRTP_AES128_CM_HMAC_SHA1_80"))
            {
                DataBuffer rtpKeySend = rtpKdfSend.deriveKey((byte) 0x00, 16);
                DataBuffer rtpSaltSend = rtpKdfSend.deriveKey(rtpSaltLabel, 14);
                rtpEncCipher = new SrtpCipher(rtpKeySend, rtpSaltSend, 2048);

                DataBuffer rtcpKeySend = rtpKdfSend.deriveKey(rtcpKeyLabel, 16);
                DataBuffer rtcpSaltSend = rtpKdfSend.deriveKey(rtcpSaltLabel, 14);
                rtcpEncCipher = new SrtpCipher(rtcpKeySend, rtcpSaltSend, 2048);

                DataBuffer rtpKeyRecv = rtpKdfRecv.deriveKey((byte) 0x00, 16);
                DataBuffer rtpSaltRecv = rtpKdfRecv.deriveKey(rtpSaltLabel, 14);
                rtpDecCipher = new SrtpCipher(rtpKeyRecv, rtpSaltRecv, 2048);

                DataBuffer rtcpKeyRecv = rtpKdfRecv.deriveKey(rtcpKeyLabel, 16);
                DataBuffer rtcpSaltRecv = rtpKdfRecv.deriveKey(rtcpSaltLabel, 14);
                rtcpDecCipher = new SrtpCipher(rtcpKeyRecv, rtcpSaltRecv, 2048);
            }

            DataBuffer sendRtpAuthKey = rtpKdfSend.deriveKey(rtpAuthLabel, 20);  // 20 bytes = 160 bits
            rtpAuthSend = new HmacContext(MacAlgorithm.HmacSha1, sendRtpAuthKey);

            DataBuffer sendRtcpAuthKey = rtpKdfSend.deriveKey(rtcpAuthLabel, 20);  // 20 bytes = 160 bits
            rtcpAuthSend = new HmacContext(MacAlgorithm.HmacSha1, sendRtcpAuthKey);

            DataBuffer recvRtpAuthKey = rtpKdfRecv.deriveKey(rtpAuthLabel, 20);
            rtpAuthRecv = new HmacContext(MacAlgorithm.HmacSha1, recvRtpAuthKey);

            DataBuffer recvRtcpAuthKey = rtpKdfRecv.deriveKey(rtcpAuthLabel, 20);
            rtcpAuthRecv = new HmacContext(MacAlgorithm.HmacSha1, recvRtcpAuthKey);

            // Example: SRTP_AES128_CM_HMAC_SHA1_80 gives 10 bytes and the two _32 profiles give 4;
            // any other non-null profile also gets 10.
            rtpAuthTagLength = NullSafe.isEqual(protectionProfile,  "SRTP_AES128_CM_HMAC_SHA1_32")
                    || NullSafe.isEqual(protectionProfile,  "SRTP_NULL_HMAC_SHA1_32")? 4 : 10;

            rtcpAuthTagLength = 10;

            // The derivation ciphers are needed only for the derivations above, so they are
            // released here; the session ciphers are released in close.
            rtpKdfRecv.dispose();
            rtpKdfSend.dispose();
        }
    }

    /**
     * Checks and decrypts one SRTCP packet, then parses it into RTCP packets. The layout is an
     * 8-byte header, an encrypted body, a 4-byte index word whose bit 0 is the encryption flag,
     * and then the tag. The packet buffer is changed in place. Null is returned when the context
     * is closed, the packet is too short, authentication fails or an exception is thrown.
     */
    public RtcpPacket[] decryptRtcp(DataBuffer packet)
    {
        if (passThrough)
        {
            return RtcpPacket.parse(packet);
        }
        else
        {
            if(closed){return null;}

            RtcpPacket[] packets = null;
            decryptingRtcp = true;
            DataBuffer tag = null;

            try
            {
                // closed is checked again after the busy flag is set. close sets closed before it
                // polls the flags, so either close sees decryptingRtcp and waits, or this call
                // sees closed and stops.
                if(closed){return null;}

                int tagOffset = packet.length - rtcpAuthTagLength;
                int indexOffset, length;

                // Example: with a 10-byte tag a packet needs at least 22 bytes. For a 60-byte
                // packet tagOffset is 50, the index is at 46..49 and the encrypted body is bytes
                // 8..45.
                if (packet.length < (8 + 4 + rtcpAuthTagLength)) { return null; }
                indexOffset = tagOffset - 4; // offset of the srtcp index

                length = rtcpAuthTagLength;
                DataBuffer tagToVerify = packet.subsetFrom(tagOffset);

                // verify auth-tag
                DataBuffer dataForHash = packet.subset(0, tagOffset);
                // The tag covers every byte before it, including the index word with its flag bit,
                // so it is checked before the flag is cleared below.
                tag = rtcpAuthRecv.compute(dataForHash);
                // Only the first rtcpAuthTagLength bytes of the HMAC are compared; the full tag
                // buffer is freed in finally.
                dataForHash = tag.subset(0, length);

                if (ByteArrayUtil.regionEquals(tagToVerify.getData(), tagToVerify.offset, dataForHash.getData(), dataForHash.offset, length))
                {
                    long ssrc = packet.read32(4);
                    // Clears the flag bit so read32 yields only the index the cipher needs; this
                    // writes into the caller's buffer.
                    packet.setBit(false, indexOffset, 0);
                    long encIndex = packet.read32(indexOffset);
                    // The body starts after the 8-byte header, which holds the SSRC at offset 4,
                    // and stops before the index word.
                    DataBuffer ciphertext = packet.subset(8/*rtcp header*/, indexOffset - 8);

                    // Without a session cipher the body was sent in clear and is parsed as it is.
                    if (rtcpDecCipher != null)
                    {
                        DataBuffer cleartext = rtcpDecCipher.transform(ciphertext, ssrc, encIndex, true);
                        try
                        {
                            packet.write(cleartext, 8);
                        }
                        finally
                        {
                            cleartext.free();
                        }
                    }
                    // Parsing stops before the index word, so neither the index nor the tag is
                    // read as RTCP.
                    packets = RtcpPacket.parse(packet.subset(0, indexOffset));
                }
                else
                {
                    // On auth failure packets stays null, so the caller gets null.
                    logger.c(LogFormat.format("Could not decrypt RTCP. Auth check failed. Packet Header: {0}; Packet: {1}", packet.subset(0,8).toHex(), packet.toHex()));
                }
            }
            catch (Exception ex)
            {
                logger.s("Could not decrypt RTCP packet.", ex);
            }
            finally
            {
                decryptingRtcp = false;
                if(tag != null){ tag.free();}
            }

            return packets;
        }
    }

    /**
     * Checks and decrypts one SRTP packet, parsing the header from the packet when none is given.
     * Pass-through just copies the payload that follows the header. Otherwise it estimates the
     * rollover counter from the sequence number and checks the tag with it. On failure it retries
     * once with the counter one lower or one higher. Null is returned for a missing header, a
     * closed context, a short packet, failed authentication or an exception.
     */
    public RtpPacket decryptRtp(DataBuffer packet, RtpHeader rtpHeader)
    {
        RtpPacket lsPacket = null;
        RtpHeader header = rtpHeader;

        if (header == null)
        {
            header = RtpHeader.parse(packet);
        }

        if (header != null)
        {
            int bytesRead = header.getLength();

            if (passThrough)
            {
                // copy the payload out of the packet buffer
                byte[] payloadData = packet.subset(bytesRead, packet.length - bytesRead).toArray();
                return new RtpPacket(header, payloadData);
            }
            else
            {
                if(closed){return null;}

                decryptingRtp = true;

                try
                {
                    if(closed){return null;}

                    // Only 12 bytes plus the tag are required; the header length is not compared,
                    // so plaintextLength can be zero or less, which leaves ciphertext null.
                    if (packet.length < (8 + 4 + rtpAuthTagLength))
                    {
                        return null;
                    }

                    int plaintextLength = packet.length - rtpAuthTagLength - bytesRead;

                    DataBuffer ciphertext = null;
                    if (plaintextLength > 0)
                    {
                        ciphertext = packet.subset(bytesRead, plaintextLength);
                    }

                    // The tag is copied out because verifyAuthTag writes the rollover counter over
                    // the first four tag bytes inside packet.
                    DataBuffer authTag = POOL.take(rtpAuthTagLength);
                    try
                    {
                        authTag.write(packet.subsetFrom(packet.length - rtpAuthTagLength), 0);
                        long rollover;
                        long encIndex;
                        int seqNum = header.sequenceNumber;
                        // Put back below if no check authenticates the packet.
                        int lastSeqBefore = receiveLastSeq;
                        long rolloverBefore = receiveRollover;
                        // First packet: its sequence number becomes the reference and the index is
                        // just that sequence number.
                        if (receiveLastSeq == -1) {
                            receiveLastSeq = seqNum;
                            rollover = receiveRollover;
                            encIndex = seqNum;
                        }
                        else {
                            // Places the packet in a rollover period relative to the highest
                            // sequence seen. Example: receiveLastSeq 10, receiveRollover 1, seqNum
                            // 65534. The gap exceeds 32768, so the packet is taken as a late one
                            // from the previous period: rollover 0, index 65534, and the reference
                            // is not advanced.
                            if (receiveLastSeq < 32768) {
                                //check for "roll down" to lower value, using magic number of 32768 to prevent
                                //perpetual roll down due to newly received packet having larger value rolled over than highest
                                //received packet
                                if (seqNum - receiveLastSeq > 32768) {
                                    rollover = (receiveRollover - 1) % 4294967296L;
                                }
                                else {
                                    rollover = receiveRollover;
                                    receiveLastSeq = Math.max(receiveLastSeq, seqNum);
                                }
                            }
                            //check for roll over large value to smaller value
                            else if ((receiveLastSeq - 32768) > seqNum) {
                                // Example: receiveLastSeq 65530, receiveRollover 0, seqNum 5.
                                // Since 65530 - 32768 is greater than 5, a wrap is assumed:
                                // rollover becomes 1, the reference becomes 5 and the index 65541.
                                rollover = (receiveRollover + 1) % 4294967296L;
                                receiveLastSeq = seqNum;
                                receiveRollover = rollover;
                            }
                            else {
                                rollover = receiveRollover;
                                receiveLastSeq = Math.max(receiveLastSeq, seqNum);
                            }
                            // The index is rollover * 65536 + seqNum, so it keeps rising across
                            // wraps of the 16-bit sequence number.
                            encIndex = rollover * 65536L + seqNum;
                        }

                        // The checked span ends four bytes past the payload, over the tag
                        // position, where verifyAuthTag places the rollover counter; its last
                        // argument is that offset.
                        DataBuffer dataToVerify = packet.subset(0, packet.length - rtpAuthTagLength + 4);
                        if (verifyAuthTag(authTag, dataToVerify, rollover, rtpAuthTagLength, packet.length - rtpAuthTagLength)) {
                            // Decryption runs only after authentication; with no session cipher
                            // the payload stays as the ciphertext subset of the packet.
                            ciphertext = rtpDecCipher == null ? ciphertext : rtpDecCipher.transform(ciphertext, header.ssrc, encIndex, true);
                            //decryption succcessful
                            lsPacket = new RtpPacket(header, ciphertext);
                        } else {

                            //the auth check failed; for a low sequence number
                            //retry with the previous rollover counter
                            if (header.sequenceNumber < 32768 && rollover > 0) {
                                // A low sequence number may belong to the period before the
                                // estimate, so the check is retried with rollover - 1. On success
                                // the packet is decrypted with that index, and the receive state
                                // keeps what the estimate set.
                                if (verifyAuthTag(authTag, dataToVerify, rollover - 1, rtpAuthTagLength, packet.length - rtpAuthTagLength)) {
                                    ciphertext = rtpDecCipher == null ? ciphertext : rtpDecCipher.transform(ciphertext, header.ssrc, (rollover - 1) * 65536L + seqNum, true);
                                    //decryption succcessful
                                    if (logger.k()) {
                                        logger.a(LogFormat.formatArgs("Recovered RTP packet after failed decryption. " +
                                                        "Original auth check failed for sequence number {0}. Packet Header: {1}; Payload Type: {2}; Tag: {3}",
                                                new Object[]{Integer.valueOf(header.sequenceNumber).toString(),
                                                        packet.subset(0, 12).toHex(),
                                                        Integer.valueOf(header.payloadType).toString(),
                                                        Long.valueOf(authTag.read32(0)).toString()}
                                        ));
                                    }
                                    lsPacket = new RtpPacket(header, ciphertext);
                                    //we recovered this packet
                                } else {
                                    logger.c(LogFormat.formatArgs("Could not decrypt RTP. Auth check failed for sequence number {0}. Packet Header: {1}; Payload Type: {2}; Tag: {3}; Packet: {4}",
                                            new Object[]{Integer.valueOf(header.sequenceNumber).toString(),
                                                    packet.subset(0, 12).toHex(),
                                                    Integer.valueOf(header.payloadType).toString(),
                                                    Long.valueOf(authTag.read32(0)).toString(),
                                                    packet.toHex()}
                                    ));
                                }
                            } else {
                                //retry with the next rollover counter
                                if (verifyAuthTag(authTag, dataToVerify, rollover + 1, rtpAuthTagLength, packet.length - rtpAuthTagLength)) {
                                    // With a high sequence number that passes with rollover + 1,
                                    // only this packet is decrypted with the higher index;
                                    // receiveRollover stays as estimated.
                                    if(header.sequenceNumber >= 32768){
                                        ciphertext = rtpDecCipher == null ? ciphertext : rtpDecCipher.transform(ciphertext, header.ssrc, (rollover + 1) * 65536L + seqNum, true);
                                        //decryption succcessful
                                        if (logger.k()) {
                                            logger.a(LogFormat.formatArgs("Recovered RTP packet after failed decryption due to chrome bug. " +
                                                            "Original auth check failed for sequence number {0}. Packet Header: {1}; Payload Type: {2}; Tag: {3}",
                                                    new Object[]{Integer.valueOf(header.sequenceNumber).toString(),
                                                            packet.subset(0, 12).toHex(),
                                                            Integer.valueOf(header.payloadType).toString(),
                                                            Long.valueOf(authTag.read32(0)).toString()}
                                            ));
                                        }
                                        lsPacket = new RtpPacket(header, ciphertext);
                                    } else {
                                        //we recovered this packet
                                        receiveRollover += 1;
                                        // A low sequence number that passes with rollover + 1
                                        // advances receiveRollover, then reruns the same period
                                        // estimate against the new counter to get the index used
                                        // for decryption.
                                        if (receiveLastSeq == -1) {
                                            receiveLastSeq = seqNum;
                                            encIndex = seqNum;
                                        } else {
                                            if (receiveLastSeq < 32768) {
                                                //check for "roll down" to lower value, using magic number of 32768 to prevent
                                                //perpetual roll down due to newly received packet having larger value rolled over than highest
                                                //received packet
                                                if (seqNum - receiveLastSeq > 32768) {
                                                    rollover = (receiveRollover - 1) % 4294967296L;
                                                } else {
                                                    rollover = receiveRollover;
                                                    receiveLastSeq = Math.max(receiveLastSeq, seqNum);
                                                }
                                            }
                                            //check for roll over large value to smaller value
                                            else if ((receiveLastSeq - 32768) > seqNum) {
                                                rollover = (receiveRollover + 1) % 4294967296L;
                                                receiveLastSeq = seqNum;
                                                receiveRollover = rollover;
                                            } else {
                                                rollover = receiveRollover;
                                                receiveLastSeq = Math.max(receiveLastSeq, seqNum);
                                            }
                                            encIndex = rollover * 65536L + seqNum;
                                        }

                                        // Decrypts with the index recomputed after the counter was
                                        // advanced.
                                        ciphertext = rtpDecCipher == null ? ciphertext : rtpDecCipher.transform(ciphertext, header.ssrc, encIndex, true);

                                        lsPacket = new RtpPacket(header, ciphertext);
                                    }
                                } else {
                                    logger.c(LogFormat.formatArgs("Could not decrypt RTP. Auth check failed for sequence number {0}. Packet Header: {1}; Payload Type: {2}; Tag: {3}; Packet: {4}",
                                            new Object[]{Integer.valueOf(header.sequenceNumber).toString(),
                                                    packet.subset(0, 12).toHex(),
                                                    Integer.valueOf(header.payloadType).toString(),
                                                    Long.valueOf(authTag.read32(0)).toString(),
                                                    packet.toHex()}
                                    ));
                                }
                            }
                        }
                        // Only packets that failed every check roll the state back; accepted
                        // packets keep whatever the estimate and the recovery set.
                        if (lsPacket == null) {
                            receiveLastSeq = lastSeqBefore;
                            receiveRollover = rolloverBefore;
                        }
                    }
                    finally {
                        // authTag came from POOL and is returned to it on every path out of the
                        // inner try.
                        authTag.free();
                    }
                }
                catch (Exception ex)
                {
                    // Exceptions are logged and give null, as an auth failure does.
                    logger.s("Could not decrypt RTP packet.", ex);
                }
                finally
                {
                    decryptingRtp = false;
                }
            }
        }

        return lsPacket;
    }


    /**
     * Marks the context closed, then polls every 10 ms until no encrypt or decrypt call is in
     * progress. Only then are the four session ciphers disposed and cleared, so a running call
     * never meets a disposed cipher. Pass-through contexts hold no ciphers and return at once.
     */
    public void close()
    {
        if (!passThrough)
        {
            closed = true;
            while (encryptingRtp || encryptingRtcp || decryptingRtp || decryptingRtcp)
            {
                ThreadUtil.sleep(10);
            }

            if (rtpEncCipher != null)
            {
                rtpEncCipher.dispose();
                rtpEncCipher = null;
            }

            if (rtcpEncCipher != null)
            {
                rtcpEncCipher.dispose();
                rtcpEncCipher = null;
            }

            if (rtpDecCipher != null)
            {
                rtpDecCipher.dispose();
                rtpDecCipher = null;
            }

            if (rtcpDecCipher != null)
            {
                rtcpDecCipher.dispose();
                rtcpDecCipher = null;
            }
        }
    }

    /**
     * Writes the rollover counter as 4 bytes at payloadLength in dataForHash, which lies in the
     * caller's packet buffer over the start of the tag. It then computes HMAC-SHA1 with the
     * receive RTP key and compares the first authTagLength bytes with authTagToVerify. It returns
     * false when compute returns null and frees the hash buffer either way. A retry with another
     * rollover overwrites the same four bytes, so it needs no cleanup.
     */
    public final boolean verifyAuthTag(DataBuffer authTagToVerify, DataBuffer dataForHash, long rollover, int authTagLength, int payloadLength){

        boolean authOk = false;
        // the rollover counter is authenticated together with the packet
        dataForHash.write32(rollover, payloadLength);
        DataBuffer hashDataBuffer = rtpAuthRecv.compute(dataForHash);
        if (hashDataBuffer == null) {
            return false;
        }

        try
        {
            DataBuffer dataToCheck = hashDataBuffer.subset(0, authTagLength);
            authOk = ByteArrayUtil.regionEquals(authTagToVerify.getData(), authTagToVerify.offset, dataToCheck.getData(), dataToCheck.offset, authTagLength);
        }
        finally
        {
            hashDataBuffer.free();
        }

        return authOk;
    }

    /**
     * Builds an SRTP packet in a pooled buffer: the header, then the payload (encrypted when a
     * session cipher exists), then the auth tag over the header, the payload and the rollover
     * counter. Null is returned for null inputs, a closed context or an exception. Pass-through
     * returns just the header plus the payload. The caller owns the returned buffer.
     */
    public DataBuffer encryptRtp(RtpHeader rtpHeader, DataBuffer rtpPayload)
    {
        if (rtpHeader != null && rtpPayload != null)
        {
            int hLen = rtpHeader.getLength();
            int length = hLen + rtpPayload.length;
            if (passThrough)
            {
                DataBuffer srtpPacket = POOL.take(length);
                rtpHeader.writeTo(srtpPacket, 0);
                srtpPacket.write(rtpPayload, hLen);
                return srtpPacket;
            }
            else
            {
                if(closed){return null;}
                encryptingRtp = true;

                DataBuffer srtpPacket = null;
                DataBuffer tag = null;
                try
                {
                    if(closed){return null;}

                    int tagLength = rtpAuthTagLength;
                    srtpPacket = POOL.take(length + tagLength);
                    rtpHeader.writeTo(srtpPacket, 0);

                    // Send sequence tracking runs with or without a cipher, since the rollover is
                    // authenticated either way.
                    long rollover = 0;
                    long encIndex;
                    int seqNum = rtpHeader.sequenceNumber;
                    // Uses the same period estimate as the receive side, applied to outgoing
                    // sequence numbers. Example: after 65535, the next packet 0 gives sendRollover
                    // 1 and index 65536.
                    if (sendLastSeq == -1) {
                        sendLastSeq = seqNum;
                        rollover = sendRollover;
                        encIndex = seqNum;
                    }
                    else {
                        if (sendLastSeq < 32768) {
                            //check for "roll down" to lower value, using magic number of 32768 to prevent
                            //perpetual roll down due to newly received packet having larger value rolled over than highest
                            //received packet
                            if (seqNum - sendLastSeq > 32768) {
                                rollover = (sendRollover - 1) % 4294967296L;
                            }
                            else {
                                rollover = sendRollover;
                                sendLastSeq = Math.max(sendLastSeq, seqNum);
                            }
                        }
                        //check for roll over large value to smaller value
                        else if ((sendLastSeq - 32768) > seqNum) {
                            rollover = (sendRollover + 1) % 4294967296L;
                            sendLastSeq = seqNum;
                            sendRollover = rollover;
                        }
                        else {
                            rollover = sendRollover;
                            sendLastSeq = Math.max(sendLastSeq, seqNum);
                        }
                        encIndex = 65536L * rollover + seqNum;
                    }
                    // Without a session cipher the payload is copied in clear, but the tag below
                    // is still added.
                    if (rtpEncCipher != null)
                    {
                        DataBuffer ciphertext = rtpEncCipher.transform(rtpPayload, rtpHeader.ssrc, encIndex, true);
                        try
                        {
                            srtpPacket.write(ciphertext, hLen);
                        }
                        finally
                        {
                            ciphertext.free();
                        }
                    }
                    else
                    {
                        srtpPacket.write(rtpPayload, hLen);
                    }

                    // The hashed span runs four bytes into the tag area; the rollover counter is
                    // written there, hashed, then overwritten by the tag. Example: a 12-byte
                    // header and a 100-byte payload give length 112 and a 122-byte buffer with a
                    // 10-byte tag. The counter sits at 112..115 and the tag at 112..121.
                    DataBuffer dataForHash = srtpPacket.subset(0, length + 4);
                    dataForHash.write32(rollover, length);
                    tag = rtpAuthSend.compute(dataForHash);
                    srtpPacket.write(tag.subset(0, tagLength), length);
                }
                catch (Exception ex)
                {
                    logger.s("Could not encrypt RTP packet.", ex);
                    return null;
                }
                finally
                {
                    encryptingRtp = false;
                    if(tag != null){ tag.free();}
                }

                return srtpPacket;
            }
        }
        return null;
    }

    /**
     * Joins the compound RTCP packets into the first packet's buffer, which is resized and
     * returned, so the caller's first RtcpPacket buffer is changed. A protected context encrypts
     * everything after the first 8 bytes under the next rtcpIndex. It then appends that index with
     * the encryption bit set, followed by the tag over all bytes before it. Null is returned when
     * the context is closed or an exception is thrown; for an empty array a protected context
     * returns an empty buffer.
     */
    public DataBuffer encryptRtcp(RtcpPacket[] rtcpPackets)
    {
        if (passThrough)
        {
            // Pass-through only joins the packets: the first buffer grows to the total length and
            // the others are copied after it.
            int length = 0;
            for (RtcpPacket packet : rtcpPackets)
            {
                length += packet.buffer.length;
            }

            DataBuffer srtcpPacket = rtcpPackets[0].buffer;
            int offset = srtcpPacket.length;
            srtcpPacket.resize(length);

            for (int i = 1; i < rtcpPackets.length; i++)
            {
                srtcpPacket.write(rtcpPackets[i].buffer, offset);
                offset += rtcpPackets[i].buffer.length;
            }

            return srtcpPacket;
        }
        else
        {
            if(closed){return null;}
            encryptingRtcp = true;

            DataBuffer tag = null;
            DataBuffer srtcpPacket = null;
            try
            {
                if(closed){return null;}
                if (rtcpPackets.length == 0) return DataBuffer.empty();

                int tagLength = rtcpAuthTagLength;
                int length = 0;
                for (RtcpPacket packet : rtcpPackets)
                {
                    length += packet.buffer.length;
                }

                srtcpPacket = rtcpPackets[0].buffer;
                int offset = srtcpPacket.length;
                // Example: packets of 28 and 20 bytes give length 48 and, with a 10-byte tag, a
                // 62-byte buffer. The body is 8..47, the index 48..51 and the tag 52..61.
                srtcpPacket.resize(length + 4 + tagLength); // add 4 byte to be filled by the srtcp index

                for (int i = 1; i < rtcpPackets.length; i++)
                {
                    srtcpPacket.write(rtcpPackets[i].buffer, offset);
                    offset += rtcpPackets[i].buffer.length;
                }

                // Each call uses up one index, used both by the cipher and in the packet, whether
                // or not a cipher exists.
                long encIndex = rtcpIndex++;

                int plaintextStart = 8;    //rtcp header
                // Only the first 8 bytes, which hold the SSRC read next, stay in clear; the rest
                // of all joined packets is encrypted as one block.
                int plaintextLength = length - 8;

                long ssrc = srtcpPacket.read32(4);
                DataBuffer plaintext = srtcpPacket.subset(plaintextStart, plaintextLength);

                if (rtcpEncCipher != null)
                {
                    DataBuffer ciphertext = rtcpEncCipher.transform(plaintext, ssrc, encIndex, true);
                    try
                    {
                        srtcpPacket.write(ciphertext, plaintextStart);
                    }
                    finally
                    {
                        ciphertext.free();
                    }
                }
                srtcpPacket.write32(encIndex, length);
                // The flag is set after the index is handed to the cipher, so it stays out of that
                // index but inside the bytes the tag covers.
                srtcpPacket.setBit(true, length, 0); // set the RTCP encryption bit

                DataBuffer dataForHash = srtcpPacket.subset(0, length + 4);
                // The tag covers the header, the body and the index word; its first tagLength
                // bytes are stored right after the index.
                tag = rtcpAuthSend.compute(dataForHash);
                dataForHash = tag.subset(0, tagLength);
                srtcpPacket.write(dataForHash, length + 4);
            }
            catch (Exception ex)
            {
                logger.s("Could not encrypt RTCP packet.", ex);
                return null;
            }
            finally
            {
                encryptingRtcp = false;
                if(tag != null){ tag.free();}
            }
            return srtcpPacket;
        }
    }
}
