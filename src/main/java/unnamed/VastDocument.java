/*
 * Reads VAST XML from a pull parser inside the constructor, and kind decides the shape of the
 * result. Kind 1 reads a TrackingEvents element into a map from event to URL lists. Every other
 * kind reads a VAST element into a list of ads, each holding an InLine or Wrapper child with its
 * creatives, extensions, impressions and errors. Nested loops walk each level's child start tags,
 * and parser.require checks that the parser sits on the expected start and end tags. Only kind 0
 * reports the extra attribute list.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Kind 1 reads a TrackingEvents block into a map of event to URLs;
 * any other kind reads a whole VAST document into a list of ads.
 */
public final class VastDocument extends VastNode {
	/**
	 * Returned by getAttributeNames only when kind is 0.
	 */
	public static final String[] attributeNames = {
			"version",
	};

	public final int kind;
	/**
	 * A TrackingEvent-to-URL-list EnumMap when kind is 1, otherwise a list of AdNode; callers must
	 * cast to match kind.
	 */
	public final Object content;

	/**
	 * The parser must be on the TrackingEvents start tag for kind 1 or the VAST start tag
	 * otherwise, or require throws. On return it sits on the matching end tag.
	 */
	public VastDocument(XmlPullParser parser, int type) throws IOException, XmlPullParserException {
		super(1);
		// kind is assigned before parse runs, so any call to the overridden getAttributeNames
		// during parse already sees it.
		this.kind = type;
		parse(parser);
		switch (type) {
			case 1: {
				EnumMap<TrackingEvent, List<String>> trackingEvents = new EnumMap<>(TrackingEvent.class);
				content = trackingEvents;

				parser.require(XmlPullParser.START_TAG, null, "TrackingEvents");
				// Text and other non-start events at this level are passed over, so only child
				// elements are examined.
				while (parser.next() != XmlPullParser.END_TAG) {
					if (parser.getEventType() != XmlPullParser.START_TAG) {
						continue;
					}
					String name = parser.getName();
					if (VastDocument.matches(name, "Tracking")) {
						VastNode node = new TrackingNode(2);
						node.parse(parser);

						TrackingEvent event = null;
						String eventAttr = node.getAttribute("event");
						// valueOf needs the exact constant name, case included; an unknown name or
						// a missing attribute throws, and the catch leaves event null.
						try {
							event = TrackingEvent.valueOf(eventAttr);
						} catch (Exception e) {
							VastLog.log("VastXmlTag", "Event: %s is not valid. Skipping it.", eventAttr);
						}
						if (event != null) {
							String text = readText(parser);
							// Repeated events append in document order, so two Tracking elements
							// with the same valid event give a two-entry list.
							List<String> eventUrls = trackingEvents.get(event);
							if (eventUrls == null) {
								eventUrls = new ArrayList<>();
								eventUrls.add(text);
								trackingEvents.put(event, eventUrls);
							} else {
								eventUrls.add(text);
							}
						} else {
							// The rejected element is skipped whole so its text is not read as the
							// next child.
							skip(parser);
						}
					} else {
						skip(parser);
					}
				}
				parser.require(XmlPullParser.END_TAG, null, "TrackingEvents");
			}
			break;
			default: {
				// Ads keep document order; an Ad with neither InLine nor Wrapper is still added,
				// with child never assigned.
				List<AdNode> ads = new ArrayList<>();
				content = ads;
				parser.require(XmlPullParser.START_TAG, null, "VAST");
				while (parser.next() != XmlPullParser.END_TAG) {
					if (parser.getEventType() != XmlPullParser.START_TAG) {
						continue;
					}
					String name = parser.getName();
					if (VastDocument.matches(name, "Ad")) {
						AdNode ad = new AdNode(1);
						ad.parse(parser);
						// The same start-tag check follows the InLine and Wrapper node parses
						// below.
						parser.require(XmlPullParser.START_TAG, null, "Ad");

						while (parser.next() != XmlPullParser.END_TAG) {
							if (parser.getEventType() != XmlPullParser.START_TAG) {
								continue;
							}
							name = parser.getName();
							if (VastDocument.matches(name, "InLine")) {
								InLineNode inLine = new InLineNode(1);
								inLine.parse(parser);
								parser.require(XmlPullParser.START_TAG, null, "InLine");

								while (parser.next() != XmlPullParser.END_TAG) {
									if (parser.getEventType() != XmlPullParser.START_TAG) {
										continue;
									}
									name = parser.getName();
									if (VastDocument.matches(name, "Creatives")) {
										// A repeated Creatives or Extensions element replaces the
										// earlier value, while Impression and Error entries
										// accumulate.
										inLine.creatives = VastFieldParser.parseCreatives(parser);
									} else if (VastDocument.matches(name, "Extensions")) {
										inLine.extensions = VastFieldParser.parseExtensions(parser);
									} else if (VastDocument.matches(name, "Impression")) {
										String text = readText(parser);
										// Created lazily, so impressions and errors stay null when
										// no such element appears.
										if (inLine.impressions == null) {
											inLine.impressions = new ArrayList<>();
										}
										inLine.impressions.add(text);
									} else if (VastDocument.matches(name, "Error")) {
										String text = readText(parser);
										if (inLine.errors == null) {
											inLine.errors = new ArrayList<>();
										}
										inLine.errors.add(text);
									} else if (VastDocument.matches(name, "AdSystem")) {
										new AdSystemNode(1).parse(parser);
									} else {
										skip(parser);
									}
								}
								parser.require(XmlPullParser.END_TAG, null, "InLine");
								// If an Ad holds both InLine and Wrapper, whichever comes last
								// becomes its child.
								ad.child = inLine;
							} else if (VastDocument.matches(name, "Wrapper")) {
								WrapperNode wrapper = new WrapperNode(1);
								wrapper.parse(parser);
								parser.require(XmlPullParser.START_TAG, null, "Wrapper");

								while (parser.next() != XmlPullParser.END_TAG) {
									if (parser.getEventType() != XmlPullParser.START_TAG) {
										continue;
									}
									name = parser.getName();
									if (VastDocument.matches(name, "Creatives")) {
										wrapper.creatives = VastFieldParser.parseCreatives(parser);
									} else if (VastDocument.matches(name, "Extensions")) {
										wrapper.extensions = VastFieldParser.parseExtensions(parser);
									} else if (VastDocument.matches(name, "Impression")) {
										String text = readText(parser);
										if (wrapper.impressions == null) {
											wrapper.impressions = new ArrayList<>();
										}
										wrapper.impressions.add(text);
									} else if (VastDocument.matches(name, "Error")) {
										String text = readText(parser);
										if (wrapper.errors == null) {
											wrapper.errors = new ArrayList<>();
										}
										wrapper.errors.add(text);
									} else if (VastDocument.matches(name, "AdSystem")) {
										new AdSystemNode(1).parse(parser);
									} else if (VastDocument.matches(name, "VASTAdTagURI")) {
										// The last VASTAdTagURI in the wrapper wins.
										wrapper.tagUri = readText(parser);
									} else {
										skip(parser);
									}
								}
								parser.require(XmlPullParser.END_TAG, null, "Wrapper");
								ad.child = wrapper;
							} else {
								skip(parser);
							}
						}
						parser.require(XmlPullParser.END_TAG, null, "Ad");
						ads.add(ad);
					} else {
						skip(parser);
					}
				}
				parser.require(XmlPullParser.END_TAG, null, "VAST");
			}
		}
	}

	@Override
	public String[] getAttributeNames() {
		// Kind 1 and all kinds other than 0 fall back to the base class's list.
		switch (kind) {
			case 0: {
				return attributeNames;
			}
			default: {
				return super.getAttributeNames();
			}
		}
	}
}
