// Stand-in for Cobblemon's event priority.
package com.cobblemon.mod.common.api

enum class Priority { NORMAL }
