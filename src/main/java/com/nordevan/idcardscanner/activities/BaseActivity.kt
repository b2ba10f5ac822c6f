/*
 * Gives activities one disposable container, disposed in onDestroy before the superclass runs, and
 * sends every system back press to the subclass's onBackNavigation.
 */
package com.nordevan.idcardscanner.activities

import androidx.appcompat.app.AppCompatActivity

import io.reactivex.rxjava3.disposables.CompositeDisposable

abstract class BaseActivity : AppCompatActivity() {

    protected val compositeDisposable = CompositeDisposable()

    abstract fun onBackNavigation()

    override fun onBackPressed() = onBackNavigation()

    override fun onDestroy() {
        compositeDisposable.dispose()
        super.onDestroy()
    }
}
