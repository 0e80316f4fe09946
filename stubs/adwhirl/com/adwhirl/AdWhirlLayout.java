// Stand-in for the AdWhirl ad SDK, which no registry serves: only the type and the callback
// interface that MainActivity names. It shows no ads.
package com.adwhirl;

public class AdWhirlLayout
{
    public interface AdWhirlInterface
    {
        void adWhirlGeneric();
    }
}
