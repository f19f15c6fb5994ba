package io

typealias BufferedSource = okio.BufferedSource
