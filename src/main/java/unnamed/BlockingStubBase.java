/*
 * Abstract t1 subclass whose static newStub helpers have a factory build a stub, passing options
 * that carry jq0.c set to hq0.BLOCKING.
 */
package unnamed;

public abstract class BlockingStubBase
extends t1 {

    public BlockingStubBase(ql0 channel, nd0 callOptions) {

        super(channel, callOptions);

    }

    public static <T extends t1> T newStub(s1 factory, ql0 resultReceiver) {

        // Uses nd0.j as the options when the caller gives none.
        return newStub(factory, resultReceiver, nd0.j);

    }

    public static <T extends t1> T newStub(s1 factory, ql0 resultReceiver, nd0 options) {

        return (T) factory.newStub(resultReceiver, options.e(jq0.c, hq0.BLOCKING));

    }

}
