/*
 * A view contract that receives the registered tickets and an email, which may be null.
 */
package com.brivivel.android.app.mvp.schedule

import com.brivivel.android.app.model.registration.RegistrationTicket

interface RegistrationCompletedPresenter {
    interface View {
        fun onUpdateInfo(tickets: List<RegistrationTicket>, email: String?)
    }
}
