package ime

/** IME content is a DelegatingAdapter of kind 20; its target is the imecompat.ContentInfoImpl. */
typealias ContentInfoWrapper = platform.bridge.DelegatingAdapter
