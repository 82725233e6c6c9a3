package com.brivivel.android.app.adapters.guide.schedule.session

/** Where an item's content stands. */
enum class PostStatus { LOADED }
