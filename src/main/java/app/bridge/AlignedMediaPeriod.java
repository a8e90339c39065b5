/*
 * Wraps another period and forwards almost every call to it unchanged, adding a one-time start
 * alignment of audio to video. Track selection in selectTracks() unwraps the caller's
 * WrappingSampleStream wrappers before passing the streams down, so the wrapped period only sees its own streams. It
 * then wraps what comes back and records the returned position as the start. The first readDiscontinuity() call
 * that gets no pending discontinuity from the wrapped period reads the first audio and video
 * sample times through those wrappers and may move audio forward. The awaitingAlignment flag ties
 * these steps together: selectTracks(), seekToUs() and a real discontinuity can
 * clear it, and nothing in this class
 * sets it back to true.
 */
package app.bridge;

import android.util.Log;

import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.MimeTypes;
import androidx.media3.decoder.DecoderInputBuffer;
import androidx.media3.exoplayer.FormatHolder;
import androidx.media3.exoplayer.LoadingInfo;
import androidx.media3.exoplayer.SeekParameters;
import androidx.media3.exoplayer.source.MediaPeriod;
import androidx.media3.exoplayer.source.SampleStream;
import androidx.media3.exoplayer.source.TrackGroupArray;
import androidx.media3.exoplayer.trackselection.ExoTrackSelection;

import java.util.ArrayList;
import java.util.Arrays;
import java.io.IOException;
import java.util.Iterator;

import kotlin.collections.CollectionsKt;

public final class AlignedMediaPeriod implements MediaPeriod {

    /**
     * Receives every delegated call; selectTracks() only ever hands it unwrapped streams, never
     * WrappingSampleStream wrappers.
     */
    public final MediaPeriod mediaPeriod;
    // Wrapped sample streams from the last track selection.
    public Object sampleStreams;
    /**
     * Position returned by the wrapped period's last selectTracks() call; readDiscontinuity()
     * measures the alignment gap from it, so a call to readDiscontinuity() before any
     * selectTracks() measures from 0.
     */
    public long startPositionUs;
    // Whether the next discontinuity read should still try to align audio with the other streams.
    public boolean awaitingAlignment;

    /**
     * Alignment starts pending with an empty stream list. If readDiscontinuity() runs before
     * selectTracks(), it finds no audio or video, clears the flag and gives up, so the only chance
     * to align is spent.
     */
    public AlignedMediaPeriod(MediaPeriod mediaPeriod) {
        this.mediaPeriod = mediaPeriod;
        this.awaitingAlignment = true;
        this.sampleStreams = CollectionsKt.emptyList();
    }

    @Override
    public final long getAdjustedSeekPositionUs(long positionUs, SeekParameters seekParameters) {
        return this.mediaPeriod.getAdjustedSeekPositionUs(positionUs, seekParameters);
    }

    @Override
    public final boolean continueLoading(LoadingInfo loadingInfo) {
        return this.mediaPeriod.continueLoading(loadingInfo);
    }

    @Override
    public final void prepare(MediaPeriod.Callback callback, long positionUs) {
        // The wrapped period reports back through a callback that passes this period, not the
        // wrapped one, on to the caller's callback.
        MediaPeriod.Callback alignedCallback = new MediaPeriod.Callback() {
            @Override
            public void onPrepared(MediaPeriod period) {
                callback.onPrepared(AlignedMediaPeriod.this);
            }

            @Override
            public void onContinueLoadingRequested(MediaPeriod period) {
                callback.onContinueLoadingRequested(AlignedMediaPeriod.this);
            }
        };
        this.mediaPeriod.prepare(alignedCallback, positionUs);
    }

    @Override
    public final long getBufferedPositionUs() {
        return this.mediaPeriod.getBufferedPositionUs();
    }

    /*
     * When the wrapped period reports no discontinuity, peeks the first audio and video sample
     * times once and, if the latest of them lies 0.25 s to 10 s after the start position,
     * skips the audio streams ahead to it.
     */
    @Override
    public final long readDiscontinuity() {
        // A real discontinuity from the wrapped period takes priority and ends any pending
        // alignment; C.TIME_UNSET is the "no value" marker used throughout this method.
        long discontinuityUs = this.mediaPeriod.readDiscontinuity();
        if (discontinuityUs != C.TIME_UNSET) {
            this.awaitingAlignment = false;
            return discontinuityUs;
        }
        if (!this.awaitingAlignment) {
            return C.TIME_UNSET;
        }
        Object streams = this.sampleStreams;
        ArrayList avStreams = new ArrayList();
        // Only audio and video tracks take part; a stream built with C.TRACK_TYPE_UNKNOWN because
        // its MIME type was missing is ignored.
        for (Object stream : (Iterable) streams) {
            int trackType = ((WrappingSampleStream) stream).trackType;
            if (trackType == C.TRACK_TYPE_AUDIO || trackType == C.TRACK_TYPE_VIDEO) {
                avStreams.add(stream);
            }
        }
        ArrayList firstSampleTimesUs = new ArrayList(avStreams.size());
        Iterator it = avStreams.iterator();
        while (it.hasNext()) {
            WrappingSampleStream stream = (WrappingSampleStream) it.next();
            long firstSampleTimeUs = C.TIME_END_OF_SOURCE;
            int attempt = 0;
            // Each stream gets at most two reads. A format read marks formatPending and reads
            // again, and a buffer read yields the buffer time. Any other result, or a second
            // format read, records the "no value" marker. Example: a format read followed by a
            // buffer at 40000 records 40000.
            while (true) {
                if (attempt < 2) {
                    FormatHolder formatHolder = stream.formatHolder;
                    // The stream's holder and buffer are cleared before every read, so values left
                    // by an earlier read are not taken for this one.
                    formatHolder.clear();
                    DecoderInputBuffer buffer = stream.decoderBuffer;
                    buffer.clear();
                    int result = stream.delegate.readData(formatHolder, buffer, SampleStream.FLAG_PEEK | SampleStream.FLAG_OMIT_SAMPLE_DATA);
                    if (result == C.RESULT_FORMAT_READ) {
                        stream.formatPending = true;
                        attempt++;
                        continue;
                    }
                    if (result == C.RESULT_BUFFER_READ) {
                        // An end-of-stream buffer keeps C.TIME_END_OF_SOURCE.
                        if (!buffer.isEndOfStream()) {
                            firstSampleTimeUs = buffer.timeUs;
                        }
                        break;
                    }
                }
                firstSampleTimeUs = C.TIME_UNSET;
                break;
            }
            firstSampleTimesUs.add(Long.valueOf(firstSampleTimeUs));
        }
        // If any stream has nothing readable yet, return without clearing awaitingAlignment, so
        // the next call to readDiscontinuity() tries again.
        if (!firstSampleTimesUs.isEmpty()) {
            Iterator it2 = firstSampleTimesUs.iterator();
            while (it2.hasNext()) {
                if (((Number) it2.next()).longValue() == C.TIME_UNSET) {
                    return C.TIME_UNSET;
                }
            }
        }
        // From here the attempt is final: whether a stream has ended, the gap is out of range or
        // the skip is applied, alignment is not tried again.
        this.awaitingAlignment = false;
        if (!firstSampleTimesUs.isEmpty()) {
            Iterator it3 = firstSampleTimesUs.iterator();
            while (it3.hasNext()) {
                if (((Number) it3.next()).longValue() == C.TIME_END_OF_SOURCE) {
                    return C.TIME_UNSET;
                }
            }
        }
        // latestUs becomes the largest first sample time. With no audio or video streams it stays
        // null, alignedUs falls back to startPositionUs and the gap is 0.
        Long latestUs = null;
        Iterator it4 = firstSampleTimesUs.iterator();
        if (it4.hasNext()) {
            latestUs = (Long) it4.next();
            while (it4.hasNext()) {
                Long next = (Long) it4.next();
                if (latestUs.compareTo(next) < 0) {
                    latestUs = next;
                }
            }
        }
        long alignedUs = latestUs != null ? latestUs.longValue() : this.startPositionUs;
        long alignmentUs = alignedUs - this.startPositionUs;
        Log.i("SpaceTVStartup", "first_av_us=" + firstSampleTimesUs + " start_us=" + this.startPositionUs + " alignment_us=" + alignmentUs);
        // Accepts gaps from 250000 to 10000000 µs inclusive. Example: start 0, audio first at 0
        // and video first at 1200000 give a gap of 1200000, so every audio upstream gets
        // skipData(1200000) and 1200000 is returned as the discontinuity. A gap of 100000 or of 12000000
        // is left alone.
        if (250000 <= alignmentUs && alignmentUs < 10000001) {
            ArrayList audioStreams = new ArrayList();
            for (Object stream : avStreams) {
                if (((WrappingSampleStream) stream).trackType == C.TRACK_TYPE_AUDIO) {
                    audioStreams.add(stream);
                }
            }
            Iterator it5 = audioStreams.iterator();
            while (it5.hasNext()) {
                ((WrappingSampleStream) it5.next()).delegate.skipData(alignedUs);
            }
            return alignedUs;
        }
        return C.TIME_UNSET;
    }

    @Override
    public final boolean isLoading() {
        return this.mediaPeriod.isLoading();
    }

    @Override
    public final long selectTracks(ExoTrackSelection[] selections, boolean[] mayRetainStreamFlags, SampleStream[] streams, boolean[] streamResetFlags, long positionUs) {
        // The copy keeps the caller's original entries, so the second loop can tell whether an
        // existing wrapper still holds the stream the wrapped period kept.
        SampleStream[] previousStreams = Arrays.copyOf(streams, streams.length);
        int length = streams.length;
        // Wrappers are replaced by their upstream in place, because the wrapped period only
        // recognises its own streams.
        for (int index = 0; index < length; index++) {
            SampleStream stream = streams[index];
            WrappingSampleStream wrapper = stream instanceof WrappingSampleStream ? (WrappingSampleStream) stream : null;
            if (wrapper != null) {
                stream = wrapper.delegate;
            }
            streams[index] = stream;
        }
        long selectedPositionUs = this.mediaPeriod.selectTracks(selections, mayRetainStreamFlags, streams, streamResetFlags, positionUs);
        for (int index = 0; index < length; index++) {
            SampleStream stream = streams[index];
            if (stream != null) {
                SampleStream previousStream = previousStreams[index];
                WrappingSampleStream wrapper = previousStream instanceof WrappingSampleStream ? (WrappingSampleStream) previousStream : null;
                // A wrapper is reused when its upstream survived the selection, which keeps its
                // formatPending state. Otherwise a new one is built with the track type
                // MimeTypes.getTrackType gives for the selected format's MIME type, or
                // C.TRACK_TYPE_UNKNOWN when the selection, format or MIME type is missing.
                if ((wrapper != null ? wrapper.delegate : null) != stream) {
                    ExoTrackSelection selection = selections[index];
                    Format format = selection != null ? selection.getSelectedFormat() : null;
                    String mimeType = format != null ? format.sampleMimeType : null;
                    wrapper = new WrappingSampleStream(this, stream, mimeType != null ? MimeTypes.getTrackType(mimeType) : C.TRACK_TYPE_UNKNOWN);
                }
                // Null slots are skipped and stay null; every non-null slot now holds a wrapper,
                // visible to the caller through the same array.
                streams[index] = wrapper;
            }
        }
        ArrayList wrappedStreams = new ArrayList();
        for (SampleStream stream : streams) {
            if (stream instanceof WrappingSampleStream) {
                wrappedStreams.add(stream);
            }
        }
        // Both fields are replaced on every selection. Alignment stays pending only if some
        // wrapper has track type 2; otherwise the flag is cleared below.
        this.sampleStreams = wrappedStreams;
        this.startPositionUs = selectedPositionUs;
        if (!wrappedStreams.isEmpty()) {
            Iterator it = wrappedStreams.iterator();
            while (it.hasNext()) {
                if (((WrappingSampleStream) it.next()).trackType == C.TRACK_TYPE_VIDEO) {
                    return selectedPositionUs;
                }
            }
        }
        this.awaitingAlignment = false;
        return selectedPositionUs;
    }

    @Override
    public final TrackGroupArray getTrackGroups() {
        return this.mediaPeriod.getTrackGroups();
    }

    @Override
    public final long getNextLoadPositionUs() {
        return this.mediaPeriod.getNextLoadPositionUs();
    }

    @Override
    public final void maybeThrowPrepareError() throws IOException {
        this.mediaPeriod.maybeThrowPrepareError();
    }

    @Override
    public final long seekToUs(long positionUs) {
        // Any call to seekToUs() cancels a pending alignment before delegating.
        this.awaitingAlignment = false;
        return this.mediaPeriod.seekToUs(positionUs);
    }

    @Override
    public final void discardBuffer(long positionUs, boolean toKeyframe) {
        this.mediaPeriod.discardBuffer(positionUs, toKeyframe);
    }

    @Override
    public final void reevaluateBuffer(long positionUs) {
        this.mediaPeriod.reevaluateBuffer(positionUs);
    }
}
