/*
 * Abstract Room database with no entities or DAOs declared.
 */
package com.ralravio.reader.persistence

import androidx.room.RoomDatabase

abstract class AppDataBase : RoomDatabase() {

}
