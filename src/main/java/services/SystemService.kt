package services

import com.ralravio.reader.base.ContextProvider

/** The app context's system service of that name. */
fun systemService(name: String): Any = ContextProvider.mContext.getSystemService(name)!!
