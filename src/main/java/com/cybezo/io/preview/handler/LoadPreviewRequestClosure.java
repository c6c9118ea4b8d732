/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.cybezo.io.preview.handler;

class LoadPreviewRequestClosure {
}
