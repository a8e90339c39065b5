/*
 * Wraps another period and forwards almost every call to it unchanged, adding a one-time start
 * alignment of audio to video. Track selection in j() unwraps the caller's AlignedSampleStream
 * wrappers before passing the streams down, so the wrapped period only sees its own streams. It
 * then wraps what comes back and records the returned position as the start. The first i() call
 * that gets no pending discontinuity from the wrapped period reads the first audio and video
 * sample times through those wrappers and may move audio forward. The awaitingAlignment flag ties
 * these steps together: j(), r() and a real discontinuity can clear it, and nothing in this class
 * sets it back to true.
 */
package app.bridge;

import B0.s0_2;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import kotlin.collections.EmptyList;

import l0.K_2;
import l0.j0_2;

public final class AlignedMediaPeriod implements B0.B_2 {

    /**
     * Receives every delegated call; j() only ever hands it unwrapped streams, never
     * AlignedSampleStream wrappers.
     */
    public final B0.B_2 mediaPeriod;
    // Wrapped sample streams from the last track selection.
    public Object sampleStreams;
    /**
     * Position returned by the wrapped period's last j() call; i() measures the alignment gap from
     * it, so a call to i() before any j() measures from 0.
     */
    public long startPositionUs;
    // Whether the next discontinuity read should still try to align audio with the other streams.
    public boolean awaitingAlignment;

    /**
     * Alignment starts pending with an empty stream list. If i() runs before j(), it finds no
     * audio or video, clears the flag and gives up, so the only chance to align is spent.
     */
    public AlignedMediaPeriod(B0.B_2 mediaPeriod) {
        this.mediaPeriod = mediaPeriod;
        this.awaitingAlignment = true;
        this.sampleStreams = EmptyList.INSTANCE;
    }

    @Override
    public final long a(long positionUs, j0_2 seekParameters) {
        return this.mediaPeriod.a(positionUs, seekParameters);
    }

    @Override
    public final boolean d(K_2 loadingInfo) {
        return this.mediaPeriod.d(loadingInfo);
    }

    @Override
    public final void e(B0.A_2 callback, long positionUs) {
        // The wrapped period reports back through a callback that also holds a reference to this
        // period, not to the caller's callback directly.
        AlignedPeriodCallback alignedCallback = new AlignedPeriodCallback(callback, 0, this);
        this.mediaPeriod.e(alignedCallback, positionUs);
    }

    @Override
    public final long g() {
        return this.mediaPeriod.g();
    }

    /*
     * When the wrapped period reports no discontinuity, peeks the first audio and video sample
     * times once and, if the latest of them lies 0.25 s to 10 s after the start position,
     * skips the audio streams ahead to it.
     */
    @Override
    public final long i() {
        // A real discontinuity from the wrapped period takes priority and ends any pending
        // alignment; Long.MIN_VALUE + 1 is the "no value" marker used throughout this method.
        long discontinuityUs = this.mediaPeriod.i();
        if (discontinuityUs != -9223372036854775807L) {
            this.awaitingAlignment = false;
            return discontinuityUs;
        }
        if (!this.awaitingAlignment) {
            return -9223372036854775807L;
        }
        Object streams = this.sampleStreams;
        ArrayList avStreams = new ArrayList();
        // Only track types 1 (audio) and 2 (video) take part; a stream built with -1 because its
        // MIME type was missing is ignored.
        for (Object stream : (Iterable) streams) {
            int trackType = ((AlignedSampleStream) stream).trackType;
            if (trackType == 1 || trackType == 2) {
                avStreams.add(stream);
            }
        }
        ArrayList firstSampleTimesUs = new ArrayList(avStreams.size());
        Iterator it = avStreams.iterator();
        while (it.hasNext()) {
            AlignedSampleStream stream = (AlignedSampleStream) it.next();
            long firstSampleTimeUs = Long.MIN_VALUE;
            int attempt = 0;
            // Each stream gets at most two reads. A -5 result marks formatRead and reads again,
            // and a -4 result yields the buffer time. Any other result, or a second -5, records
            // the "no value" marker. Example: a format read followed by a buffer at 40000 records
            // 40000.
            while (true) {
                if (attempt < 2) {
                    l0.H_2 formatHolder = stream.formatHolder;
                    // The stream's holder and buffer are cleared before every read, so values left
                    // by an earlier read are not taken for this one.
                    formatHolder.a = null;
                    formatHolder.b = null;
                    k0.d_2 buffer = stream.buffer;
                    buffer.d();
                    int result = stream.upstream.c(formatHolder, buffer, 5);
                    if (result == -5) {
                        stream.formatRead = true;
                        attempt++;
                        continue;
                    }
                    if (result == -4) {
                        // An end-of-stream buffer keeps Long.MIN_VALUE.
                        if (!buffer.c(4)) {
                            firstSampleTimeUs = buffer.z;
                        }
                        break;
                    }
                }
                firstSampleTimeUs = -9223372036854775807L;
                break;
            }
            firstSampleTimesUs.add(Long.valueOf(firstSampleTimeUs));
        }
        // If any stream has nothing readable yet, return without clearing awaitingAlignment, so
        // the next call to i() tries again.
        if (!firstSampleTimesUs.isEmpty()) {
            Iterator it2 = firstSampleTimesUs.iterator();
            while (it2.hasNext()) {
                if (((Number) it2.next()).longValue() == -9223372036854775807L) {
                    return -9223372036854775807L;
                }
            }
        }
        // From here the attempt is final: whether a stream has ended, the gap is out of range or
        // the skip is applied, alignment is not tried again.
        this.awaitingAlignment = false;
        if (!firstSampleTimesUs.isEmpty()) {
            Iterator it3 = firstSampleTimesUs.iterator();
            while (it3.hasNext()) {
                if (((Number) it3.next()).longValue() == Long.MIN_VALUE) {
                    return -9223372036854775807L;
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
        // n(1200000) and 1200000 is returned as the discontinuity. A gap of 100000 or of 12000000
        // is left alone.
        if (250000 <= alignmentUs && alignmentUs < 10000001) {
            ArrayList audioStreams = new ArrayList();
            for (Object stream : avStreams) {
                if (((AlignedSampleStream) stream).trackType == 1) {
                    audioStreams.add(stream);
                }
            }
            Iterator it5 = audioStreams.iterator();
            while (it5.hasNext()) {
                ((AlignedSampleStream) it5.next()).upstream.n(alignedUs);
            }
            return alignedUs;
        }
        return -9223372036854775807L;
    }

    @Override
    public final boolean isLoading() {
        return this.mediaPeriod.isLoading();
    }

    @Override
    public final long j(E0.t_2[] selections, boolean[] mayRetainStreamFlags, B0.j0_2[] streams, boolean[] streamResetFlags, long positionUs) {
        // The copy keeps the caller's original entries, so the second loop can tell whether an
        // existing wrapper still holds the stream the wrapped period kept.
        Object copy = Arrays.copyOf(streams, streams.length);
        B0.j0_2[] previousStreams = (B0.j0_2[]) copy;
        int length = streams.length;
        // Wrappers are replaced by their upstream in place, because the wrapped period only
        // recognises its own streams.
        for (int index = 0; index < length; index++) {
            B0.j0_2 stream = streams[index];
            AlignedSampleStream wrapper = stream instanceof AlignedSampleStream ? (AlignedSampleStream) stream : null;
            if (wrapper != null) {
                stream = wrapper.upstream;
            }
            streams[index] = stream;
        }
        long selectedPositionUs = this.mediaPeriod.j(selections, mayRetainStreamFlags, streams, streamResetFlags, positionUs);
        int length2 = streams.length;
        for (int index = 0; index < length2; index++) {
            B0.j0_2 stream = streams[index];
            if (stream != null) {
                B0.j0_2 previousStream = previousStreams[index];
                AlignedSampleStream wrapper = previousStream instanceof AlignedSampleStream ? (AlignedSampleStream) previousStream : null;
                // A wrapper is reused when its upstream survived the selection, which keeps its
                // formatRead state. Otherwise a new one is built with the track type d0.B_2.i
                // gives for the selected format's MIME type, or -1 when the selection, format or
                // MIME type is missing.
                if ((wrapper != null ? wrapper.upstream : null) != stream) {
                    E0.t_2 selection = selections[index];
                    androidx.media3.common.Format format = selection != null ? selection.m() : null;
                    String mimeType = format != null ? format.n : null;
                    wrapper = new AlignedSampleStream(this, stream, mimeType != null ? d0.B_2.i(mimeType) : -1);
                }
                // Null slots are skipped and stay null; every non-null slot now holds a wrapper,
                // visible to the caller through the same array.
                streams[index] = wrapper;
            }
        }
        ArrayList wrappedStreams = new ArrayList();
        for (B0.j0_2 stream : streams) {
            if (stream instanceof AlignedSampleStream) {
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
                if (((AlignedSampleStream) it.next()).trackType == 2) {
                    return selectedPositionUs;
                }
            }
        }
        this.awaitingAlignment = false;
        return selectedPositionUs;
    }

    @Override
    public final s0_2 o() {
        return this.mediaPeriod.o();
    }

    @Override
    public final long p() {
        return this.mediaPeriod.p();
    }

    @Override
    public final void q() {
        this.mediaPeriod.q();
    }

    @Override
    public final long r(long positionUs) {
        // Any call to r() cancels a pending alignment before delegating.
        this.awaitingAlignment = false;
        return this.mediaPeriod.r(positionUs);
    }

    @Override
    public final void s(long positionUs) {
        this.mediaPeriod.s(positionUs);
    }

    @Override
    public final void v(long positionUs) {
        this.mediaPeriod.v(positionUs);
    }
}
