/*
 * Records from the microphone into a new MP3 file, named by time, under the app's media directory.
 * startRecording opens the file, sets up AudioRecord and a LAME encoder from jump3r, then starts a
 * worker thread. That thread reads 100 ms blocks, reports their level and writes the encoded
 * frames. stopRecording clears the volatile isRecording flag and joins the thread, which flushes
 * the encoder and closes the file, so the file it returns is complete. stopRecording joins
 * recordThread, so startRecording must have been called first.
 */
package com.lanberio.core.tools.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;

import de.sciss.jump3r.mp3.BitStream;
import de.sciss.jump3r.mp3.GainAnalysis;
import de.sciss.jump3r.mp3.GetAudio;
import de.sciss.jump3r.mp3.ID3Tag;
import de.sciss.jump3r.mp3.Lame;
import de.sciss.jump3r.mp3.LameGlobalFlags;
import de.sciss.jump3r.mp3.MPEGMode;
import de.sciss.jump3r.mp3.Parse;
import de.sciss.jump3r.mp3.Presets;
import de.sciss.jump3r.mp3.Quantize;
import de.sciss.jump3r.mp3.QuantizePVT;
import de.sciss.jump3r.mp3.Reservoir;
import de.sciss.jump3r.mp3.Takehiro;
import de.sciss.jump3r.mp3.VBRTag;
import de.sciss.jump3r.mp3.Version;
import de.sciss.jump3r.mpg.Common;
import de.sciss.jump3r.mpg.Interface;
import de.sciss.jump3r.mpg.MPGLib;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records the microphone (8 kHz mono) and encodes it to an MP3 file while recording. The level of
 * each read (RMS of the 16-bit samples) goes to the handler as what 1 with a Double in obj.
 */
public class Mp3Recorder {
	private static final int SAMPLE_RATE = 8000;
	/**
	 * Bit rate in kbit/s, as LAME's brate expects.
	 */
	private static final int BIT_RATE = 32;

	/**
	 * Volatile so that the worker thread sees the false written by stopRecording on another
	 * thread.
	 */
	private volatile boolean isRecording;
	private Thread recordThread;
	private File mp3File;

	public void startRecording(final Handler handler) throws IOException {
		// A second start first finishes the running recording, so no more than one worker thread
		// writes at a time.
		if (isRecording) {
			stopRecording();
		}
		File dir = new File(Environment.getExternalStorageDirectory() + "/lanberio/maijob/media/");
		dir.mkdirs();
		mp3File = new File(dir, System.currentTimeMillis() + ".mp3");
		final FileOutputStream out = new FileOutputStream(mp3File);
		int minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		final AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, SAMPLE_RATE / 5 * 2));
		final Lame lame = new Lame();
		final LameGlobalFlags gfp = initLame(lame);
		audioRecord.startRecording();
		isRecording = true;
		recordThread = new Thread() {
			@Override
			public void run() {
				// 800 samples per read, which is 100 ms at 8 kHz.
				short[] pcm = new short[SAMPLE_RATE / 10];
				int[] samples = new int[pcm.length];
				// Output room follows LAME's worst-case rule of 1.25 × samples + 7200 bytes: for
				// 800 samples, 1000 + 7200 = 8200 bytes.
				byte[] mp3 = new byte[(int) (7200 + 1.25 * pcm.length)];
				try {
					while (isRecording) {
						int n = audioRecord.read(pcm, 0, pcm.length);
						// A read of zero, or a negative error code, is skipped and the loop checks
						// the flag again.
						if (n <= 0) {
							continue;
						}
						double sum = 0;
						for (int i = 0; i < n; i++) {
							// Each square is at most 32768² = 1,073,741,824, which still fits in
							// an int; the sum is kept as a double.
							sum += pcm[i] * pcm[i];
							// the encoder takes samples scaled to the full int range
							samples[i] = pcm[i] << 16;
						}
						// The level is the RMS of the block; for example, samples alternating
						// +1000 and -1000 give sqrt(1000²) = 1000. The Double is boxed into obj,
						// and the handler delivers it on its own looper.
						handler.obtainMessage(1, Math.sqrt(sum / n)).sendToTarget();
						// The same array is passed for both channels because the stream is mono.
						// The return value is the number of MP3 bytes produced, which can be 0
						// while LAME is still buffering.
						out.write(mp3, 0, lame.lame_encode_buffer_int(gfp, samples, samples, n, mp3, 0, mp3.length));
					}
					// After the flag turns false, flushing writes out the frames LAME still holds.
					out.write(mp3, 0, lame.lame_encode_flush(gfp, mp3, 0, mp3.length));
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// The microphone and the encoder are released, and the file is closed, even if
					// a write failed.
					audioRecord.stop();
					audioRecord.release();
					lame.lame_close(gfp);
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		};
		recordThread.start();
	}

	/** stops, waits until the file is written, and returns it */
	public File stopRecording() {
		isRecording = false;
		try {
			// Waits until the worker has flushed and closed the file, so the returned file is
			// finished.
			recordThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return mp3File;
	}

	/** wires the encoder's modules as jump3r's own LameEncoder does, without javax.sound */
	private static LameGlobalFlags initLame(Lame lame) {
		GainAnalysis ga = new GainAnalysis();
		BitStream bs = new BitStream();
		Presets p = new Presets();
		QuantizePVT qupvt = new QuantizePVT();
		Quantize qu = new Quantize();
		VBRTag vbr = new VBRTag();
		Version ver = new Version();
		ID3Tag id3 = new ID3Tag();
		Reservoir rv = new Reservoir();
		Takehiro tak = new Takehiro();
		Parse parse = new Parse();
		MPGLib mpg = new MPGLib();
		Interface intf = new Interface();
		Common common = new Common();
		lame.setModules(ga, bs, p, qupvt, qu, vbr, ver, id3, mpg);
		bs.setModules(ga, mpg, ver, vbr);
		id3.setModules(bs, ver);
		p.setModules(lame);
		qu.setModules(bs, rv, qupvt, tak);
		qupvt.setModules(tak, rv, lame.enc.psy);
		rv.setModules(bs);
		tak.setModules(qupvt);
		vbr.setModules(lame, bs, ver);
		new GetAudio().setModules(parse, mpg);
		parse.setModules(ver, id3, p);
		mpg.setModules(intf, common);
		intf.setModules(vbr, common);

		// lame_init returns flags filled with defaults. The fields below must be set before
		// lame_init_params, which computes the encoder's settings from them.
		LameGlobalFlags gfp = lame.lame_init();
		gfp.num_channels = 1;
		gfp.in_samplerate = SAMPLE_RATE;
		gfp.out_samplerate = SAMPLE_RATE;
		gfp.mode = MPEGMode.MONO;
		gfp.brate = BIT_RATE;
		// Quality is on LAME's scale from 0, the best and slowest, to 9.
		gfp.quality = 5;
		id3.id3tag_init(gfp);
		// No ID3 tag is written automatically into the stream.
		gfp.write_id3tag_automatic = false;
		lame.lame_init_params(gfp);
		return gfp;
	}
}
