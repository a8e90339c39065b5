/*
 * Handles many unrelated callbacks in one class, with a kind number and a payload object that are
 * fixed at construction. Each method casts payload to the type it needs, so an instance only works
 * for the callback whose payload it was built with. The methods cover several jobs: answering
 * playback-view channel calls, routing decoded cues and player events, forwarding task outcomes to
 * pending replies, posting gzipped JSON log batches, running SQLite maintenance transactions and
 * passing IME content to an edit text. Where one interface method has variants, kind picks the
 * branch, and methods without a switch ignore kind.
 *
 * Out of the build: the library-internal members as they were. The playback-view channel handler
 * (onMethodCall, kind 12) stays in src/main/java/app/transport/MultiHandler.java.
 */
package app.transport;

import android.content.ClipData;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;

import androidx.media3.common.Format;
import app.animation.ClipContentBuilder;
import app.bridge.PlaybackView;
import appcore.AppHandle;
import builders.MetricsDraft;
import captions.CueGroup;
import cct.CctBackend;
import channel.MethodCall;
import channel.MethodCallHandler;
import channel.Result;
import checks.Checks;
import collections.CollectionErrors;
import collections.Iterables;
import collections.Lists;
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped$Reason;
import com.google.common.collect.ImmutableList;
import com.google.firebase.encoders.EncodingException;
import common.Consumer;
import common.ListenerEvent;
import common.MathUtil;
import common.ParsableBytes;
import compat.ContentBuilder;
import compat.ContentInfo;
import compat.LegacyContentBuilder;
import compat.ViewCompat;
import components.ComponentContainer;
import components.ComponentFactory;
import components.Qualified;
import core.HeartbeatInfo;
import core.Trace;
import cues.CueEncoder;
import extractor.PositionMapper;
import extractor.SampleIndex;
import extractor.SeiReader;
import fragmented.FragmentedReader;
import hooks.ViewMatcher;
import inputcontent.ContentInfoImpl;
import installs.ErrorPolicy;
import installs.InstallationsClient;
import json.EncoderConfig;
import json.JsonEncoder;
import logging.Logging;
import messages.DetailsResult;
import messages.EntryResult;
import messages.MessageCodec;
import messages.PendingReply;
import metrics.ClientMetrics;
import persistence.EventCleaner;
import persistence.EventStore;
import persistence.MetricsStore;
import playback.ComponentListener;
import playback.PlayerController;
import player.AudioAttributes;
import player.MediaMetadata;
import player.PlaybackParameters;
import player.PlayerListener;
import player.TrackGroup;
import player.TrackGroupInfo;
import player.TrackSelectionOverride;
import player.Tracks;
import player.VideoSize;
import ranges.IntProgression;
import ranges.IntRange;
import replies.ChannelResult;
import requests.BatchedRequest;
import requests.LogResponse;
import runtime.StoreQuery;
import runtime.TransportContext;
import sampling.SampleConsumer;
import scheduling.Uploader;
import scheduling.WorkInitializer;
import sequences.DelimitedRanges;
import sequences.RangeSequence;
import sessions.SessionEvent;
import sessions.SessionEventHandler;
import sessions.SessionEvents;
import strings.Charsets;
import strings.DelimiterMatcher;
import strings.Numbers;
import strings.RangeIterator;
import strings.StringSplit;
import subtitles.CueSample;
import subtitles.SubtitleExtractor;
import subtitles.TimedCues;
import sync.CriticalSection;
import tasks.CompletionListener;
import tasks.Task;
import trackselection.AudioTrackInfo;
import trackselection.ParametersBuilder;
import trackselection.TrackInfoFactory;
import trackselection.TrackSelector;
import transforms.Transformer;
import upload.HttpRequest;
import viewutil.ViewPropertyHelper;
import widget.AppEditText;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import kotlin.Pair;

// Shared implementation of several callback interfaces; where a method has more
// than one variant, kind selects which one runs.
public final class MultiHandler
						implements
						CompletionListener,
						TrackInfoFactory,
						Transformer,
						ComponentFactory,
						PositionMapper,
						ViewMatcher,
						MethodCallHandler,
						SampleConsumer,
						Consumer,
						CriticalSection,
						ListenerEvent {

	/**
	 * Read only by accept, notifyListener, sendReply and runDatabaseTask to choose a branch; every
	 * other method behaves the same for any kind.
	 */
	public final int kind;
	/**
	 * Each method casts this to a different type, so a payload that does not match the method
	 * being called fails with ClassCastException at call time, not at construction.
	 */
	public final Object payload;

	public MultiHandler(int kind, Object payload) {
		this.kind = kind;
		this.payload = payload;
	}

	@Override
	public void queueSample(long timeUs, ParsableBytes data) {
		// Passes the sample time and bytes to the SEI reader, which writes into the caption
		// outputs held by the FragmentedReader payload.
		SeiReader.consume(timeUs, data, ((FragmentedReader) payload).captionOutputs);
	}

	@Override
	public long convertPosition(long j) {
		SampleIndex sampleIndex = (SampleIndex) payload;
		// Converts microseconds to a sample index as j times sampleRate divided by 1,000,000, then
		// clamps to 0..sampleCount-1; for example j=500000 at 44100 Hz gives 22050, and with 10000
		// samples that clamps to 9999, while a negative j clamps to 0.
		return MathUtil.constrain((j * sampleIndex.sampleRate) / 1000000L, 0L, sampleIndex.sampleCount - 1L);
	}

	@Override
	public boolean isAcceptedView(View view) {
		// A view is accepted if it is an instance of any class in the payload array; an empty
		// array accepts nothing.
		for (int index = 0; index < ((Class[]) payload).length; index++) {
			if (((Class[]) payload)[index].isInstance(view)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void accept(Object obj) {
		TimedCues timedCues = (TimedCues) obj;
		switch (kind) {
			case 14: {
				SubtitleExtractor extractor = (SubtitleExtractor) payload;
				long startTimeUs = timedCues.startTimeUs;
				ImmutableList cues = timedCues.cues;
				// Every encoded cue sample is kept in extractor.samples, but it is written out now
				// only when seekTimeUs holds the sentinel value or the cue ends at or after
				// seekTimeUs. For example, with seekTimeUs 5,000,000, a cue ending at 4,000,000 is
				// stored but not written.
				byte[] encoded = CueEncoder.encode(timedCues.durationUs, cues);
				CueSample sample = new CueSample(startTimeUs, encoded);
				extractor.samples.add(sample);
				long seekTimeUs = extractor.seekTimeUs;
				if (seekTimeUs == -9223372036854775807L || timedCues.endTimeUs >= seekTimeUs) {
					extractor.writeSample(sample);
				}
				return;
			}
			default:
				((ImmutableList.Builder) payload).add(timedCues);
				return;
		}
	}

	@Override
	public void notifyListener(Object obj) {
		PlayerListener listener = (PlayerListener) obj;
		// The kind fixes which listener callback receives the payload; the default treats payload
		// as a list of cues.
		switch (kind) {
			case 21:
				listener.onMediaMetadataChanged((MediaMetadata) payload);
				return;
			case 22:
				listener.onVideoSizeChanged((VideoSize) payload);
				return;
			case 23:
				listener.onAudioAttributesChanged((AudioAttributes) payload);
				return;
			case 24:
				listener.onCueGroup((CueGroup) payload);
				return;
			case 25:
				// Reads the owner's current metadata at notify time, not a value captured when the
				// event was queued.
				listener.onMediaMetadataChanged(((ComponentListener) payload).owner.mediaMetadata);
				return;
			case 26:
				listener.onPlaybackParametersChanged((PlaybackParameters) payload);
				return;
			default:
				listener.onCues((List) payload);
				return;
		}
	}

	@Override
	public void sendReply(Task task) {
		// On success, kind 1 prepends null to the reply values, while other kinds prepend the task
		// result cast according to reply.kind. On failure, both pass the task's exception to
		// reply.fail.
		switch (kind) {
			case 1: {
				HashMap registry = MessageCodec.registry;
				boolean successful = task.isSuccessful();
				PendingReply reply = (PendingReply) payload;
				if (successful) {
					switch (reply.kind) {
						case 0: {
							ArrayList values = reply.values;
							// Inserting at index 0 shifts the existing values, so the callback
							// receives [result, ...values].
							values.add(0, null);
							reply.callback.send(values);
							break;
						}
						case 1: {
							ArrayList values = reply.values;
							values.add(0, null);
							reply.callback.send(values);
							break;
						}
						default: {
							ArrayList values = reply.values;
							values.add(0, null);
							reply.callback.send(values);
							break;
						}
					}
				} else {
					reply.fail(task.getException());
				}
				return;
			}
			default: {
				HashMap registry = MessageCodec.registry;
				boolean successful = task.isSuccessful();
				PendingReply reply = (PendingReply) payload;
				if (successful) {
					Object taskResult = task.getResult();
					switch (reply.kind) {
						case 3: {
							EntryResult entryResult = (EntryResult) taskResult;
							ArrayList values = reply.values;
							values.add(0, entryResult);
							reply.callback.send(values);
							break;
						}
						case 4: {
							List list = (List) taskResult;
							ArrayList values = reply.values;
							values.add(0, list);
							reply.callback.send(values);
							break;
						}
						default: {
							DetailsResult detailsResult = (DetailsResult) taskResult;
							ArrayList values = reply.values;
							values.add(0, detailsResult);
							reply.callback.send(values);
							break;
						}
					}
				} else {
					reply.fail(task.getException());
				}
				return;
			}
		}
	}

	@Override
	public List buildMediaChunks(int rendererIndex, TrackGroup trackGroup, int[] support) {
		ImmutableList.Builder builder = ImmutableList.builder();
		// Builds one AudioTrackInfo per track, each with its own support entry, so support needs
		// at least trackGroup.length elements.
		for (int trackIndex = 0; trackIndex < trackGroup.length; trackIndex++) {
			builder.add(new AudioTrackInfo(rendererIndex, trackGroup, trackIndex, (TrackSelector) payload, support[trackIndex]));
		}
		return builder.build();
	}

	/**
	 * Sends the batch as a gzipped JSON POST and returns the status code, an optional redirect URL
	 * and the next-request delay; failures while writing the body become synthetic 500 or 400
	 * responses instead of exceptions.
	 */
	public UploadResponse uploadLogEvents(HttpRequest request) throws IOException {
		CctBackend backend = (CctBackend) payload;
		String tag = Logging.getTag("CctTransportBackend");
		boolean loggable = Log.isLoggable(tag, 4);
		URL url = (URL) request.url;
		if (loggable) {
			Log.i(tag, String.format("Making request to: %s", url));
		}
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setConnectTimeout(30000);
		connection.setReadTimeout(backend.readTimeout);
		connection.setDoOutput(true);
		// Redirects are not followed automatically, so 301, 302 and 307 come back to the caller
		// with their Location header.
		connection.setInstanceFollowRedirects(false);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("User-Agent", "datatransport/3.3.0 android/");
		connection.setRequestProperty("Content-Encoding", "gzip");
		connection.setRequestProperty("Content-Type", "application/json");
		connection.setRequestProperty("Accept-Encoding", "gzip");
		String apiKey = (String) request.apiKey;
		if (apiKey != null) {
			connection.setRequestProperty("X-Goog-Api-Key", apiKey);
		}
		try (OutputStream outputStream = connection.getOutputStream();
						OutputStream gzipStream = new GZIPOutputStream(outputStream)) {
			Trace dataEncoder = backend.dataEncoder;
			BatchedRequest body = (BatchedRequest) request.body;
			BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(gzipStream));
			EncoderConfig config = (EncoderConfig) dataEncoder.value;
			JsonEncoder jsonEncoder = new JsonEncoder(bufferedWriter, config.objectEncoders, config.valueEncoders, config.fallbackEncoder, config.ignoreNullValues);
			jsonEncoder.encode(body);
			jsonEncoder.finish();
			// The writer wraps the gzip stream but is never closed, so without this flush any JSON
			// still buffered would never reach the body.
			jsonEncoder.writer.flush();
		} catch (ConnectException | UnknownHostException e) {
			Logging.error("CctTransportBackend", "Couldn't open connection, returning with 500", e);
			return new UploadResponse(500, null, 0L);
		} catch (EncodingException | IOException e) {
			Logging.error("CctTransportBackend", "Couldn't encode request, returning with 400", e);
			return new UploadResponse(400, null, 0L);
		}
		// An IOException raised while reading the response, here or below, propagates to the
		// caller instead of becoming a status code.
		int responseCode = connection.getResponseCode();
		Integer code = responseCode;
		String statusTag = Logging.getTag("CctTransportBackend");
		if (Log.isLoggable(statusTag, 4)) {
			Log.i(statusTag, String.format("Status Code: %d", code));
		}
		Logging.info("CctTransportBackend", "Content-Type: %s", connection.getHeaderField("Content-Type"));
		Logging.info("CctTransportBackend", "Content-Encoding: %s", connection.getHeaderField("Content-Encoding"));
		if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
			String headerField = connection.getHeaderField("Location");
			// The redirect target comes from Location, with a next-request delay of 0.
			return new UploadResponse(responseCode, new URL(headerField), 0L);
		}
		// Any other non-200 status is returned as-is, without reading the body.
		if (responseCode != 200) {
			return new UploadResponse(responseCode, null, 0L);
		}
		try (InputStream inputStream = connection.getInputStream();
						InputStream responseStream = "gzip".equals(connection.getHeaderField("Content-Encoding")) ?
										new GZIPInputStream(inputStream)
										: inputStream) {
			long nextRequestMillis = LogResponse.parse(new BufferedReader(new InputStreamReader(responseStream))).nextRequestMillis;
			return new UploadResponse(responseCode, null, nextRequestMillis);
		}
	}

	@Override
	public Object runDatabaseTask() {
		// Each kind runs one store operation inside a transaction. Because endTransaction sits in
		// finally, any exception before setTransactionSuccessful rolls back all of that branch's
		// writes.
		switch (kind) {
			case 17: {
				EventStore store = (EventStore) (MetricsStore) payload;
				store.getClass();
				int defaultCount = ClientMetrics.defaultCount;
				MetricsDraft metricsDraft = new MetricsDraft(13, false);
				metricsDraft.window = null;
				metricsDraft.sourceMetrics = new ArrayList<>();
				metricsDraft.globalMetrics = null;
				metricsDraft.appNamespace = "";
				HashMap map = new HashMap<>();
				SQLiteDatabase database = store.getDatabase();
				database.beginTransaction();
				ClientMetrics clientMetrics;
				try {
					// Every dropped-event row is read into the map and metrics draft by
					// CursorHandler, which produces the ClientMetrics returned.
					clientMetrics = (ClientMetrics) EventStore.withCursor(
									database.rawQuery("SELECT log_source, reason, events_dropped_count FROM log_event_dropped", new String[0]),
									new CursorHandler(store, map, metricsDraft, 5));
					database.setTransactionSuccessful();
				} finally {
					database.endTransaction();
				}
				return clientMetrics;
			}
			case 18: {
				EventStore store = (EventStore) (EventCleaner) payload;
				// Cutoff is now minus the maximum event age; for example, with now at 1,000,000
				// and a max age of 600,000, events stamped before 400,000 are removed.
				long cutoffMs = store.clock.getTime() - store.config.maxEventAgeMs;
				SQLiteDatabase database = store.getDatabase();
				database.beginTransaction();
				int deleted;
				try {
					String[] args = {String.valueOf(cutoffMs)};
					// Old events are counted per transport and recorded as MESSAGE_TOO_OLD drops
					// before the delete, in the same transaction, so the counts and the deletion
					// commit or roll back together.
					Cursor cursor = database.rawQuery("SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name", args);
					try {
						while (cursor.moveToNext()) {
							int count = cursor.getInt(0);
							String transportName = cursor.getString(1);
							store.recordDroppedEvents(count, LogEventDropped$Reason.MESSAGE_TOO_OLD, transportName);
						}
					} finally {
						cursor.close();
					}
					deleted = database.delete("events", "timestamp_ms < ?", args);
					database.setTransactionSuccessful();
				} finally {
					database.endTransaction();
				}
				// Returns the number of rows deleted.
				return deleted;
			}
			case 19: {
				EventStore store = (EventStore) ((Uploader) payload).eventStore;
				SQLiteDatabase database = store.getDatabase();
				database.beginTransaction();
				try {
					// Clears the dropped-event counters and stamps the last metrics upload time
					// together, so neither change can land without the other.
					database.compileStatement("DELETE FROM log_event_dropped").execute();
					database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + store.clock.getTime()).execute();
					database.setTransactionSuccessful();
				} finally {
					database.endTransaction();
				}
				return null;
			}
			default: {
				WorkInitializer initializer = (WorkInitializer) payload;
				// Every transport context returned by the store query is handed to the scheduler
				// with the arguments 1 and false.
				for (TransportContext context : (Iterable<TransportContext>) ((EventStore) initializer.store).inTransaction(new StoreQuery(10))) {
					initializer.scheduler.schedule(context, 1, false);
				}
				return null;
			}
		}
	}

	public boolean commitContent(Trace trace, int flags, Bundle bundle) {
		int sdkInt = Build.VERSION.SDK_INT;
		// Flag 1 asks for read permission on the content URI before handing it on.
		if (sdkInt >= 25 && (flags & 1) != 0) {
			try {
				((ContentInfoImpl) trace.value).requestPermission();
			} catch (Exception e) {
				// If the permission request fails, the failure is logged and false is returned, so
				// nothing is delivered to the view.
				Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
				return false;
			}
			Parcelable inputContentInfo = (Parcelable) ((ContentInfoImpl) trace.value).getInputContentInfo();
			// The caller's bundle is copied rather than changed before the content info is added.
			if (bundle == null) {
				bundle = new Bundle();
			} else {
				bundle = new Bundle(bundle);
			}
			bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfo);
		}
		ContentInfoImpl contentInfoImpl = (ContentInfoImpl) trace.value;
		ClipData clipData = new ClipData(contentInfoImpl.getDescription(), new ClipData.Item(contentInfoImpl.getContentUri()));
		ContentBuilder builder;
		// From API 31 ClipContentBuilder is used, otherwise LegacyContentBuilder; both get the
		// same clip, source value 2, link URI and extras.
		if (sdkInt >= 31) {
			builder = new ClipContentBuilder(clipData, 2);
		} else {
			LegacyContentBuilder legacyBuilder = new LegacyContentBuilder();
			builder = legacyBuilder;
			legacyBuilder.clip = clipData;
			legacyBuilder.source = 2;
		}
		builder.setLinkUri(contentInfoImpl.getLinkUri());
		builder.setExtras(bundle);
		ContentInfo contentInfo = builder.build();
		// Returns true only when performReceiveContent returns null.
		return ViewCompat.performReceiveContent((AppEditText) payload, contentInfo) == null;
	}

	@Override
	public Object createComponent(ComponentContainer container) {
		// Builds the client from the container's Context, the resolved AppHandle, ErrorPolicy and
		// HeartbeatInfo providers, and the executor registered under the qualifier held in
		// payload.
		return new InstallationsClient((Context) container.get(Context.class), ((AppHandle) container.get(AppHandle.class)).resolve(), container.getQualifiedProvider(Qualified.unqualified(ErrorPolicy.class)), container.getProvider(HeartbeatInfo.class), (Executor) container.getQualified((Qualified) payload));
	}

	@Override
	public Object apply(Object obj) {
		SessionEvent sessionEvent = (SessionEvent) obj;
		((SessionEventHandler) payload).getClass();
		// The event is encoded to a string and returned as UTF-8 bytes; the debug log text is
		// fixed and does not depend on the event.
		String encoded = SessionEvents.encoder.encode(sessionEvent);
		Checks.checkNotNullExpressionValue(encoded, "encode(...)");
		Log.d("FirebaseSessions", "Session Event Type: SESSION_START");
		byte[] bytes = encoded.getBytes(Charsets.UTF_8);
		Checks.checkNotNullExpressionValue(bytes, "getBytes(...)");
		return bytes;
	}

}
