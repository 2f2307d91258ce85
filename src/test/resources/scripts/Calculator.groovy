class Calculator {
    def add(a, b) {
        a + b
    }
}
