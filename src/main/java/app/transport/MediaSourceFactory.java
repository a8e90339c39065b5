/*
 * Builds progressive media sources from a data source factory, sharing one set of settings across
 * every item: a DRM manager resolved per item, a fixed error policy, a 1 MiB buffer and the
 * extractors factory.
 */
package app.transport;

import datasource.DataSourceFactory;
import drm.DrmSessionManager;
import drmprovider.DrmManagerProvider;
import extractor.ExtractorsFactory;
import installs.ErrorPolicy;
import player.MediaItem;

public final class MediaSourceFactory implements SourceFactory {
	public final ErrorPolicy policy;
	public final MultiHandler dispatcher;
	public final DataSourceFactory loader;
	public final DrmManagerProvider resolver;
	public final int bufferSize;

	public MediaSourceFactory(DataSourceFactory loader, ExtractorsFactory selector) {
		// The extractors factory is wrapped in a kind-0 MultiHandler and passed to every source
		// created.
		MultiHandler dispatcher = new MultiHandler(0, selector);
		// The buffer is 1,048,576 bytes and is the same for every source.
		bufferSize = 1024 * 1024;
		DrmManagerProvider resolver = new DrmManagerProvider();
		ErrorPolicy policy = new ErrorPolicy(17);
		this.loader = loader;
		this.dispatcher = dispatcher;
		this.resolver = resolver;
		this.policy = policy;
	}

	@Override
	public final MediaSource createMediaPeriod(MediaItem mediaItem) {
		// Throws a NullPointerException before building anything if the item has no local
		// configuration.
		mediaItem.localConfiguration.getClass();
		DrmSessionManager drmSessionManager = resolver.get(mediaItem);
		ErrorPolicy loadPolicy = policy;
		MultiHandler handler = dispatcher;
		DataSourceFactory dataSourceFactory = loader;
		return new ProgressiveSource(mediaItem, dataSourceFactory, handler, drmSessionManager, loadPolicy, bufferSize, null);
	}
}
