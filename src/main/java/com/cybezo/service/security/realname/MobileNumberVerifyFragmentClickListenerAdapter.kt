/*
 * Wraps a Kotlin function as a View.OnClickListener, passing each clicked view straight to it.
 */
package com.cybezo.service.security.realname

import android.view.View

internal class MobileNumberVerifyFragmentClickListenerAdapter(private val function: (View) -> Unit) : View.OnClickListener {
    override fun onClick(view: View) {
        function.invoke(view)
    }

}
