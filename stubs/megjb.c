/* Stand-in for China Mobile And-Game billing's native library megjb: an empty shared library. */
