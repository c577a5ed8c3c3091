/*
 * Receives one string value during XML parsing and forwards it, together with captured parser
 * state, to one of three static parser methods chosen by kind. Each constructor fixes kind and
 * decides what the shared builder and extra fields hold. In case 0 they hold a click builder and a
 * list, in case 1 two lists, and in case 2 a list and a wrapper builder. The casts in accept rely
 * on that pairing, so kind and the field contents must stay in step.
 */
package unnamed;

import com.smaato.sdk.core.util.fi.Consumer;
import com.smaato.sdk.video.vast.model.VideoClicks;
import com.smaato.sdk.video.vast.model.Wrapper;
import com.smaato.sdk.video.vast.parser.RegistryXmlParser;
import com.smaato.sdk.video.vast.parser.VideoClicksParser;
import com.smaato.sdk.video.vast.parser.ViewableImpressionParser;
import com.smaato.sdk.video.vast.parser.WrapperParser;

import java.util.ArrayList;
import java.util.List;

public final class VastParsingConsumer implements Consumer {

    public final RegistryXmlParser registry;
    public final Object builder;
    public final ArrayList trackingList;
    public final ArrayList companionList;
    public final Object extra;

    public final int kind;

    /**
     * In kind 0, builder holds the VideoClicks.Builder and extra holds the feedback list.
     */
    public VastParsingConsumer(RegistryXmlParser registry, VideoClicks.Builder builder, ArrayList trackingList, ArrayList companionList, ArrayList adFeedbacks) {
        kind = 0;
        this.registry = registry;
        this.builder = builder;
        this.trackingList = trackingList;
        this.companionList = companionList;
        this.extra = adFeedbacks;
    }

    /**
     * Kind 1 swaps the usual roles: extra holds the impression list and builder holds a plain
     * list, in the argument order the case 1 call uses.
     */
    public VastParsingConsumer(RegistryXmlParser registry, ArrayList trackingList, ArrayList companionList, ArrayList impressionList, ArrayList builderList) {
        kind = 1;
        this.registry = registry;
        this.trackingList = trackingList;
        this.companionList = companionList;
        this.extra = impressionList;
        this.builder = builderList;
    }

    /**
     * In kind 2, builder is a List and extra is the Wrapper.Builder.
     */
    public VastParsingConsumer(RegistryXmlParser registry, ArrayList trackingList, List builder, Wrapper.Builder extra, ArrayList companionList) {
        kind = 2;
        this.registry = registry;
        this.trackingList = trackingList;
        this.builder = builder;
        this.extra = extra;
        this.companionList = companionList;
    }

    @Override
    public void accept(Object o) {
        String value = (String) o;
        switch(kind) {
        case 0 : VideoClicksParser.d(registry, (VideoClicks.Builder)builder, trackingList, companionList, (ArrayList)extra, value);
            break;
        case 1 : ViewableImpressionParser.c(registry, trackingList, companionList, (ArrayList)extra, (ArrayList)builder, value);
            break;
        default : WrapperParser.a(registry, trackingList, (List)builder, (Wrapper.Builder)extra, companionList, value);
            break;
        }
    }
}
