package size

typealias Size = coil.size.Size
typealias OriginalSize = coil.size.OriginalSize
typealias ScaleType = coil.size.Scale
