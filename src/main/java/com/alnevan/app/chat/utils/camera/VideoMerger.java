/*
 * Joins recorded clips end to end into one MP4 by copying samples from MediaExtractor to
 * MediaMuxer, with no re-encoding. Output tracks come from the first clip's formats, keyed by
 * mime. Each clip's matching tracks are copied with their times shifted by an offset that grows
 * with each clip. Returns false on any IOException or RuntimeException, and the finally block
 * releases whatever is still open.
 */
package com.alnevan.app.chat.utils.camera;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.alnevan.app.chat.utils.camera.model.RecordResult;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 把几段视频按顺序接成一个 MP4：各段的音视频轨按时间先后写入同一个文件
 */
public class VideoMerger {

    public static boolean merge(List<RecordResult> videos, String outputPath) {
        MediaMuxer muxer = null;
        MediaExtractor extractor = null;
        try {
            muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // 以第一段的轨道建立输出轨道，按 mime 对应
            Map<String, Integer> tracks = new HashMap<String, Integer>();
            MediaExtractor first = new MediaExtractor();
            extractor = first;
            // An empty list throws IndexOutOfBoundsException here, which is a RuntimeException, so
            // the method returns false.
            first.setDataSource(videos.get(0).path);
            for (int i = 0; i < first.getTrackCount(); i++) {
                MediaFormat format = first.getTrackFormat(i);
                tracks.put(format.getString(MediaFormat.KEY_MIME), muxer.addTrack(format));
            }
            first.release();
            // Cleared after release so the finally block does not release this extractor a second
            // time.
            extractor = null;
            muxer.start();

            ByteBuffer buffer = ByteBuffer.allocate(1024 * 1024);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            long offsetUs = 0;
            for (RecordResult video : videos) {
                // Latest sample time seen across all tracks of this clip, used to size the offset.
                long lastUs = 0;
                extractor = new MediaExtractor();
                extractor.setDataSource(video.path);
                for (int i = 0; i < extractor.getTrackCount(); i++) {
                    Integer out = tracks.get(extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME));
                    if (out == null) {
                        continue;
                    }
                    extractor.selectTrack(i);
                    while (true) {
                        int size = extractor.readSampleData(buffer, 0);
                        if (size < 0) {
                            break;
                        }
                        info.offset = 0;
                        info.size = size;
                        // Shifts the clip onto the shared timeline; with an offset of 2,100,001
                        // µs, a sample at 0 is written at 2.100001 s.
                        info.presentationTimeUs = offsetUs + extractor.getSampleTime();
                        info.flags = extractor.getSampleFlags();
                        muxer.writeSampleData(out, buffer, info);
                        lastUs = Math.max(lastUs, extractor.getSampleTime());
                        extractor.advance();
                    }
                    extractor.unselectTrack(i);
                    // Rewinds after each track so the next selected track is read from the start.
                    extractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                }
                extractor.release();
                extractor = null;
                // The offset advances by the longer of the last sample time and the stored
                // duration in µs, plus 1. A clip lasting 2.1 s with its last sample at 2.0 s moves
                // the offset by 2,100,001.
                offsetUs += Math.max(lastUs, (long) (video.duration * 1000000)) + 1;
            }
            muxer.stop();
            return true;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (extractor != null) {
                extractor.release();
            }
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
