/*
 * Wraps an Android MediaCodec AAC-LC encoder fixed at 44100 Hz, stereo and 96000 bit/s, turning
 * raw PCM chunks into ADTS-framed AAC bytes. The constructor configures and starts the codec and
 * takes its buffer arrays. encode feeds one chunk and drains whatever output is ready, and release
 * stops the codec. Each output packet gets a 7-byte ADTS header so the bytes can go straight into
 * a .aac stream. The header's rate and channel fields are hard-coded to match the format chosen in
 * the constructor.
 */
package app.audio;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import app.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class AacEncoder {
	private MediaCodec codec;
	private String codecName = "OMX.google.aac.encoder";

	public ByteBuffer[] inputBuffers = null;
	public ByteBuffer[] outputBuffers = null;

	/**
	 * Filled by dequeueOutputBuffer with the offset, size and flags of the packet just dequeued,
	 * and reused across calls.
	 */
	public MediaCodec.BufferInfo bufferInfo;
	/**
	 * Counts encode calls that got an input buffer; each one moves the timestamp on by one
	 * 1024-sample frame.
	 */
	public long presentationFrames = 0;

	/**
	 * Collects the ADTS packets of a single encode call and is emptied before encode returns.
	 */
	public ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

	public AacEncoder() {
		try {
			codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
		} catch (IOException e) {
			e.printStackTrace();
		}

        // Index 3 selects 44100 Hz, which the frequency index 4 in writeAdtsHeader assumes, so
        // changing one means changing the other; bitReat[1] gives 96000 bit/s.
        int index =3;
		int sampleRate[]={8000,11025,22050,44100,48000};
		int bitReat[]={64000,96000,128000};
		MediaFormat mediaFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate[index], 2);

		mediaFormat.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_AAC);
		mediaFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
		mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitReat[1]);
		mediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 1048576);

		codec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
		codec.start();

		// The indices returned by dequeueInputBuffer and dequeueOutputBuffer index into these
		// arrays.
		inputBuffers = codec.getInputBuffers();
		outputBuffers = codec.getOutputBuffers();

        bufferInfo = new MediaCodec.BufferInfo();
	}

	private void writeAdtsHeader(byte[] packet,  int packetLen) {
		int profile = 2; //AAC LC
		int freqIdx = 4; //44.1KHz
		int chanCfg = 2; //CPE

		// Bytes 3 to 5 split the 13-bit frame length, which includes the 7 header bytes. For
		// packetLen 307, byte 3 gets 0 from 307>>11, byte 4 gets 38 and byte 5 gets (3<<5)+0x1F =
		// 127.
		packet[0] = (byte)0xFF;
		packet[1] = (byte)0xF9;
		packet[2] = (byte)(((profile-1)<<6) + (freqIdx<<2) +(chanCfg>>2));
		packet[3] = (byte)(((chanCfg&3)<<6) + (packetLen>>11));
		packet[4] = (byte)((packetLen&0x7FF) >> 3);
		packet[5] = (byte)(((packetLen&7)<<5) + 0x1F);
		// Buffer fullness is all ones and the frame-count field is zero, so there is one raw block
		// per frame.
		packet[6] = (byte)0xFC;
	}

	private long toPresentationTime(long frames) {
		// Timestamp on a 90 kHz clock for a frame index, with 1024 samples per frame at 44100 Hz;
		// frame 1 gives 92160000 / 44100 = 2089 after integer division.
		return 90000L * 1024 * frames / 44100;
	}

	public void release() {
		try {
			codec.stop();
			codec.release();

			outputStream.flush();
			outputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public byte[] encode(byte[] input) throws Exception {
		byte[] chunk = null;

		LogUtil.info("offerEncoder", input.length + " is coming");

		// Timeout -1 blocks until an input buffer frees up.
		int inputBufferIndex = codec.dequeueInputBuffer(-1);
		if (inputBufferIndex >= 0) {
			ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
			((Buffer) inputBuffer).clear();
			// input must fit the buffer's capacity, or put throws BufferOverflowException.
			inputBuffer.put(input);
			((Buffer) inputBuffer).limit(input.length);
			long time = toPresentationTime(presentationFrames);
			codec.queueInputBuffer(inputBufferIndex, 0, input.length, time, 0);
			presentationFrames++;
		}

		// Timeout 0 drains only output that is already ready, so an early call can return an empty
		// array while the codec holds input.
		int outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo,0);
		while (outputBufferIndex >= 0) {
			// Codec config data is dropped, since every ADTS header carries the profile, rate and
			// channels.
			if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
				codec.releaseOutputBuffer(outputBufferIndex, false);
				outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 0);
				continue;
			}
			int outBitsSize = bufferInfo.size;
			int outPacketSize = outBitsSize + 7;    // 7 is ADTS size
			ByteBuffer outputBuffer = outputBuffers[outputBufferIndex];
			
			((Buffer) outputBuffer).position(bufferInfo.offset);
			((Buffer) outputBuffer).limit(bufferInfo.offset + outBitsSize);
			
			chunk = new byte[outPacketSize];
			writeAdtsHeader(chunk, outPacketSize);
			
			outputBuffer.get(chunk, 7, outBitsSize);
			((Buffer) outputBuffer).position(bufferInfo.offset);
			outputStream.write(chunk);

			codec.releaseOutputBuffer(outputBufferIndex, false);
			outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 0);
		}
		
		// Returns all packets drained in this call joined together, then empties the stream for
		// the next call.
		chunk = outputStream.toByteArray();
		outputStream.flush();
		outputStream.reset();

		return chunk;
	}	
}
