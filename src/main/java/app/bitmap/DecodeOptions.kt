package app.bitmap

/** Decoding options: config, colour space, scale, and the rest of coil's request options. */
typealias DecodeOptions = coil.decode.Options
