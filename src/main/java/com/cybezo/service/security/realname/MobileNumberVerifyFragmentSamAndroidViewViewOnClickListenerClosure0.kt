/*
 * Adapts a Kotlin (View) -> Unit function to View.OnClickListener, passing each clicked view on to
 * it.
 */
package com.cybezo.service.security.realname

import android.view.View

internal class MobileNumberVerifyFragmentSamAndroidViewViewOnClickListenerClosure0(private val function: (View) -> Unit) : View.OnClickListener {
    override fun onClick(view: View) {
        function.invoke(view)
    }

}
