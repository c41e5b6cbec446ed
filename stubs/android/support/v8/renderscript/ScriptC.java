// Stand-in for the RenderScript support library: the base of a compiled script. A script here is
// plain Java in its subclass.
package android.support.v8.renderscript;

public class ScriptC {

    protected ScriptC(RenderScript rs) {
    }

    /** Nothing native is held here, so there is nothing to release. */
    public void destroy() {
    }
}
