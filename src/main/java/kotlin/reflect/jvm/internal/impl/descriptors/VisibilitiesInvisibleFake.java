/*
 * A Visibility that reports nothing as visible. isVisible rejects a null what or from, and
 * otherwise returns false for any receiver, including a null thisObject.
 */
package kotlin.reflect.jvm.internal.impl.descriptors;

import kotlin.reflect.jvm.internal.impl.resolve.scopes.receivers.ReceiverValue;

final class VisibilitiesInvisibleFake extends Visibility {
    VisibilitiesInvisibleFake(String name, boolean isPublicAPI) {
        super(name, isPublicAPI);
    }

    private static void $$$reportNull$$$0(int i) {
        Object[] objArr = new Object[3];
        // Index 1 names from and any other index names what; the message then gives the class
        // string and isVisible, and the method always throws.
        if (i != 1) {
            objArr[0] = "what";
        } else {
            objArr[0] = "from";
        }
        objArr[1] = "kotlin/reflect/jvm/internal/impl/descriptors/Visibilities$8";
        objArr[2] = "isVisible";
        throw new IllegalArgumentException(String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", objArr));
    }

    @Override
    public boolean isVisible(ReceiverValue thisObject, DeclarationDescriptorWithVisibility what, DeclarationDescriptor from) {
        if (what == null) {
            $$$reportNull$$$0(0);
        }
        if (from == null) {
            $$$reportNull$$$0(1);
        }
        return false;
    }
}
