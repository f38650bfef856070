// Styled lines built with the core mod's MM binding; the last value is what the launcher prints.
[
    MM.of("<text>Hello <arg>Alex</arg></text>!"),
    MM.of("<color:#FF8800>Warm</color> and plain"),
    MM.of("<arg>Still accent <color:nope>after a bad colour <shiny>and an unknown tag")
]
