/*
 * Empty package-private class with no fields or methods.
 */
package com.cybezo.model.process.review;

class ReviewSubmitRequestClosure {
}
