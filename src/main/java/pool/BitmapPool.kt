package pool

typealias BitmapPool = coil.bitmap.BitmapPool
